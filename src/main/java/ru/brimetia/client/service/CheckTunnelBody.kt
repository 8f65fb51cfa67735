package ru.brimetia.client.service

import android.net.ConnectivityManager
import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.brimetia.client.util.AppLog

// One tunnel check: probe, probe once more after a fast failure, then restart
// the core or fail over to another server.

internal suspend fun BrimeTiaService.checkTunnelBody(delayMs: Long, reason: String) {
    // The service is kept in a named value so it can be handed to the restart and failover calls
    // inside the acting blocks.
    val s = this
    delay(delayMs)
    if (coreController == null) return  // stopped while waiting
    // No active network: nothing to check.
    val noNetwork = getSystemService(ConnectivityManager::class.java)
        ?.activeNetwork == null
    if (noNetwork) return
    // Warm-up: a core younger than 20 s is left alone until it is that old.
    val age = SystemClock.elapsedRealtime() - coreStartedAt
    // A zero start time skips the warm-up. Example: a core 8000 ms old waits another 12000 ms.
    if (coreStartedAt != 0L && age < 20_000L) {
        AppLog.i("BrimeTiaService", "Tunnel check ($reason): core is $age ms old, warm-up")
        delay(20_000L - age)
        // The service may have stopped during the warm-up delay.
        if (coreController == null) return
    }
    val tuning = settings.tuning.value
    val checkSettings = tuning.tunnelCheck
    val probeUrls = settings.routing.value.network.probeUrls
    val startedAt = SystemClock.elapsedRealtime()
    var probe = VpnConnectionManager.probeTunnelAny(probeUrls, checkSettings.timeoutMs)
    // Only the first probe is timed here; the fast-failure decision uses this figure.
    var probeMs = SystemClock.elapsedRealtime() - startedAt

    // A failure the policy counts as fast gets one more probe after a short delay.
    var retried = false
    if (TunnelCheckPolicy.shouldRetry(probe.ms == null, probeMs, tuning.fastFailureMs)) {
        AppLog.i("BrimeTiaService", "Tunnel check ($reason): failed in $probeMs ms (${probe.error}), asking again")
        delay(checkSettings.retryDelayMs)
        retried = true
        probe = VpnConnectionManager.probeTunnelAny(probeUrls, checkSettings.timeoutMs)
    }
    val ok = probe.ms != null

    // A failure is reported at once; its text goes into the log lines below.
    val miss = if (!ok) {
        VpnConnectionManager.reportTunnelCheck(false)
        // Measured from the first probe, so after a retry it includes the retry delay and the
        // second probe.
        val text = "${SystemClock.elapsedRealtime() - startedAt} ms (${probe.error})"
        // Launched separately so this check does not wait for the network to return.
        serviceScope.launch { waitForNetwork() }
        text
    } else {
        ""
    }

    // No profile is looked up yet, so the first decision is made without one.
    val input = TunnelCheckPolicy.Input(
        failed = !ok,
        hasBalancer = !ok && VpnConnectionManager.balancerTags.isNotEmpty(),
        options = settings.tunnelCheck,
        failuresBefore = consecutiveCheckFailures,
        hasProfile = false,
        startedAt = startedAt,
        lastRestartAt = lastRestartAt,
    )
    val action = TunnelCheckPolicy.decide(input)
    if (action == TunnelCheckPolicy.Action.Ok) {
        consecutiveCheckFailures = action.failures
        VpnConnectionManager.reportTunnelCheck(true)
        val suffix = if (retried) " on the second try" else ""
        AppLog.i("BrimeTiaService", "Tunnel check ($reason): ${probe.ms} ms$suffix")
        return
    }
    // With a balancer the failure is handled on its own path.
    if (action is TunnelCheckPolicy.Action.BalancerPath) {
        balancerCheckFailed(reason, miss, startedAt)
        return
    }

    if (action is TunnelCheckPolicy.Action.RestartsOff) {
        AppLog.w("BrimeTiaService", "Tunnel check ($reason): no answer in $miss, restarts are off (server)")
        return
    }
    consecutiveCheckFailures = action.failures
    // The selected server is only looked up when failover is on.
    val profile = if (settings.tunnelCheck.failover) repository.getSelectedServerProfile() else null
    // Decided again with the profile and the current balancer state, settings and restart time.
    val next = TunnelCheckPolicy.decide(
        input.copy(
            options = settings.tunnelCheck,
            hasProfile = profile != null,
            lastRestartAt = lastRestartAt,
            hasBalancerAtFailover = VpnConnectionManager.balancerTags.isNotEmpty(),
        ),
    )
    when {
        // With no profile, a failover result falls through to the core restart below.
        next is TunnelCheckPolicy.Action.Failover && profile != null -> {
            // The failed server is recorded before switching away from it.
            failedServerIds.add(profile.id)
            AppLog.w("BrimeTiaService", "Tunnel check ($reason): no answer in $miss on ${profile.name}, failing over", important = true)
            // Restart spacing is measured from the start of this check.
            lastRestartAt = startedAt
            acting { s.checkTunnelFailover(miss, profile, reason) }
        }

        next is TunnelCheckPolicy.Action.HeldBySpacing -> {
            // The last restart is too recent to restart again.
            AppLog.w("BrimeTiaService", "Tunnel check ($reason): no answer in $miss, core restarted less than ${checkSettings.minRestartIntervalMs / 1000} s ago")
        }

        else -> {
            AppLog.w("BrimeTiaService", "Tunnel check ($reason): no answer in $miss, restarting the core", important = true)
            lastRestartAt = startedAt
            acting { s.restartCoreOnly() }
        }
    }
}

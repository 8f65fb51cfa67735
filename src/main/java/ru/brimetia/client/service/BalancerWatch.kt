package ru.brimetia.client.service

import android.os.SystemClock
import ru.brimetia.client.util.AppLog

/**
 * Logs the balancer's picks and outbound health: the first probe round, pick
 * changes (full detail at most every two minutes, compact in between, with
 * the number of changes since the last full entry), a summary every five
 * minutes, and the full state after a failed check.
 */
internal object BalancerWatch {
    private const val BALANCER_SUMMARY_MS = 300_000L
    private var picks: Map<String, String>? = null
    private var firstProbe = false
    private var lastFull: Long? = null
    private var lastSummary = 0L
    private var changes = 0
    private var failedText: String? = null
    private var failedAt = 0L

    /**
     * Logs the full balancer status right after a failed check.
     */
    @Synchronized
    fun onFailedCheck() {
        val vm = VpnConnectionManager
        if (vm.balancerTags.isEmpty()) return
        val status = BalancerStatusText.parse(vm.balancerStatus(vm.balancerTags)).full()
        val now = SystemClock.elapsedRealtime()
        // The same text within a minute has already been logged.
        if (status == failedText && now - failedAt < 60_000) return
        // Each call overwrites this text, so a different status logs at once and only identical
        // repeats within a minute are suppressed.
        failedText = status
        failedAt = now
        // This entry counts as the last full one for pick-change logging.
        lastFull = now
        changes = 0
        AppLog.i("Balancer", "Balancer failed check: $status")
    }

    @Synchronized
    fun poll() {
        val vm = VpnConnectionManager
        // Nothing is polled unless the VPN is connected and there are balancer tags.
        if (vm.vpnState.value !is VpnState.Connected || vm.balancerTags.isEmpty()) return
        val status = BalancerStatusText.parse(vm.balancerStatus(vm.balancerTags))
        // No status to report.
        if (status.picks.isEmpty() && status.outbounds.isEmpty()) return
        val now = SystemClock.elapsedRealtime()
        // The first round in which any outbound has a probe result.
        if (!firstProbe && status.outbounds.values.any {
                // A dead outbound with no failed probes and no reason counts as not yet probed.
                it.alive || (it.failed ?: 0) > 0 || it.reason != null
            }
        ) {
            firstProbe = true
            AppLog.i(
                "Balancer",
                "Balancer first probe round after ${(now - vm.sessionStats.sessionStartedAt) / 1000} s: ${status.compact()}",
            )
        }
        val picksNow = status.picks
        val previous = picks
        // After reset, previous is null, so the first poll only records picks and logs no change.
        if (previous != null && previous != picksNow) {
            vm.sessionStats.lastPickChangeAt = now
            // The count is incremented before the full/compact choice. Example: a full entry at 0
            // s, then changes at 30 s and 60 s log "1" and "2 changes since last full"; a change
            // at 130 s logs full and resets it to 0.
            changes++
            val text = if (lastFull == null || now - lastFull!! >= 2 * 60_000) {
                lastFull = now
                changes = 0
                status.full()
            } else {
                "${status.compact()}; $changes changes since last full"
            }
            AppLog.i("Balancer", "Balancer pick changed: $previous → $picksNow; $text")
        }
        picks = picksNow
        // reset() sets lastSummary to now, so the first summary comes five minutes after reset,
        // not on the first poll.
        if (now - lastSummary >= BALANCER_SUMMARY_MS) {
            lastSummary = now
            AppLog.i("Balancer", "Balancer summary: ${status.compact()}")
        }
    }

    @Synchronized
    fun reset() {
        picks = null
        firstProbe = false
        lastFull = null
        lastSummary = SystemClock.elapsedRealtime()
        changes = 0
        failedText = null
        failedAt = 0
    }
}

package ru.brimetia.client.service

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import libv2ray.CoreController
import ru.brimetia.client.R
import ru.brimetia.client.data.traffic.TagTrafficDelta
import ru.brimetia.client.util.AppLog

/**
 * Single source of truth for the VPN connection state.
 */
object VpnConnectionManager {

    private val _vpnState = MutableStateFlow<VpnState>(VpnState.Disconnected)
    val vpnState: StateFlow<VpnState> = _vpnState.asStateFlow()

    // Real-time speed in bytes/sec
    private val _speed = MutableStateFlow(0L to 0L) // (upBytesPerSec, downBytesPerSec)
    val speed: StateFlow<Pair<Long, Long>> = _speed.asStateFlow()

    // Accumulated traffic for the current session
    private val _sessionTraffic = MutableStateFlow(0L to 0L) // (upBytes, downBytes)
    val sessionTraffic: StateFlow<Pair<Long, Long>> = _sessionTraffic.asStateFlow()

    /** Non-null while a system lockdown is reported, null otherwise. */
    internal val systemLockdown = MutableStateFlow<String?>(null)

    /** Outbound tags currently behind the balancer. */
    @Volatile
    internal var balancerTags: List<String> = emptyList()

    /**
     * Result of the most recent tunnel self-check, taken at [atElapsed]
     * ([SystemClock.elapsedRealtime]). Null until the first check.
     */
    data class TunnelCheck(val atElapsed: Long, val ok: Boolean)

    private val _lastTunnelCheck = MutableStateFlow<TunnelCheck?>(null)
    val lastTunnelCheck: StateFlow<TunnelCheck?> = _lastTunnelCheck.asStateFlow()

    /**
     * Internal session statistics (diagnostics): when the session/core started, how many
     * network changes, core restarts and failovers happened, and when the balancer pick
     * last changed.
     */
    class SessionStats {
        // 0 means not yet recorded, shown as "unknown" in summary().
        @Volatile var sessionStartedAt = 0L
            private set

        @Volatile var coreStartedAt = 0L
            private set

        @Volatile var networkChanges = 0
            private set

        @Volatile var coreRestarts = 0
            private set

        @Volatile var failovers = 0
            private set

        // Unlike the counters it has a public setter; reset() puts it back to 0.
        @Volatile var lastPickChangeAt = 0L

        @Synchronized
        fun reset(nowMs: Long) {
            sessionStartedAt = nowMs
            coreStartedAt = 0L
            networkChanges = 0
            coreRestarts = 0
            failovers = 0
            lastPickChangeAt = 0L
        }

        @Synchronized
        fun onCoreStart(nowMs: Long) {
            coreStartedAt = nowMs
        }

        @Synchronized
        fun onNetworkChange() {
            networkChanges++
        }

        @Synchronized
        fun onCoreRestart() {
            coreRestarts++
        }

        @Synchronized
        fun onFailover() {
            failovers++
        }

        /** One-line summary (ages in seconds). */
        @Synchronized
        fun summary(nowMs: Long): String {
            // 0 means never recorded and prints "unknown"; a negative age is clamped to 0, and
            // whole seconds are truncated. Example: nowMs 5_500, ts 1_000 gives "4".
            fun age(ts: Long): String = if (ts == 0L) "unknown" else ((nowMs - ts).coerceAtLeast(0L) / 1000).toString()
            return "session: age ${age(sessionStartedAt)} s, core age ${age(coreStartedAt)} s, " +
                "last pick change ${age(lastPickChangeAt)} s ago, " +
                "network changes $networkChanges, core restarts $coreRestarts, failovers $failovers"
        }
    }

    val sessionStats = SessionStats()

    /**
     * SupervisorJob keeps one failing probe from cancelling the scope and the other races started
     * on it.
     */
    private val probeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Per-tag bytes transferred during the current session.
     * Key = outbound tag.
     */
    private val tagBytes = mutableMapOf<String, Long>()

    /** Tags that count towards session usage; deltas for other tags are ignored. */
    @Volatile
    internal var trafficTags: Set<String> = emptySet()

    @Volatile
    internal var controller: CoreController? = null

    /**
     * `true` while the service is tearing down after a disconnect request. connect()
     * refuses to start a new connection while this is set; it is cleared in
     * onServiceDestroyed().
     */
    @Volatile
    internal var disconnecting: Boolean = false
        private set

    /**
     * Per-tag failover cooldown: tag → [SystemClock.elapsedRealtime] when the tag was
     * last marked as failed over.
     */
    private val failedOverAt = ConcurrentHashMap<String, Long>()

    /** How long a failed-over tag stays in [recentlyFailedOver]. */
    const val BALANCER_FAILOVER_COOLDOWN_MS = 30 * 60_000L

    fun addSessionTagBytes(tagDeltas: Map<String, TagTrafficDelta>) {
        synchronized(tagBytes) {
            // Only tracked tags count towards usage.
            val filteredDeltas = tagDeltas.filterKeys(trafficTags::contains)

            for ((tag, delta) in filteredDeltas) {
                // Negative parts are clamped to 0 before summing. Example: up -5, down 40 adds 40.
                val bytes = (delta.upBytes.coerceAtLeast(0L) + delta.downBytes.coerceAtLeast(0L))
                tagBytes[tag] = (tagBytes[tag] ?: 0L) + bytes
            }
        }
    }

    /** Snapshot of the per-tag bytes of the current session. */
    val sessionTagBytes: Map<String, Long>
        get() = synchronized(tagBytes) { tagBytes.toMap() }

    fun resetSessionTagBytes() {
        synchronized(tagBytes) {
            tagBytes.clear()
        }
    }

    fun addSessionTraffic(upBytes: Long, downBytes: Long) {
        // Nothing is published when neither value is positive. Example: (-5, 10) adds 0 up and 10
        // down.
        if (upBytes <= 0L && downBytes <= 0L) return
        val curr = _sessionTraffic.value
        _sessionTraffic.value = (curr.first + upBytes.coerceAtLeast(0L)) to
            (curr.second + downBytes.coerceAtLeast(0L))
    }

    fun resetSessionTraffic() {
        _sessionTraffic.value = 0L to 0L
    }

    fun updateSpeed(upBytesPerSec: Long, downBytesPerSec: Long) {
        _speed.value = upBytesPerSec to downBytesPerSec
    }

    /**
     * With no balancer tags or no status this yields "". Indented and blank lines are dropped and
     * the rest joined. Example: "a\n  x\nb" gives "a; b".
     */
    fun balancerPicks(): String =
        balancerTags.takeIf { it.isNotEmpty() }?.let { balancerStatus(it) }.orEmpty().lines()
            .filter { it.isNotBlank() && !it.startsWith(" ") }
            .joinToString("; ")

    /**
     * A missing controller or any exception from the core yields "".
     */
    fun balancerStatus(tags: List<String>): String =
        runCatching { controller?.balancerStatus(tags.joinToString(",")) }.getOrNull().orEmpty()

    /**
     * Publishes [state]; resets the speed unless connected and the session traffic
     * on disconnect or error.
     */
    fun updateState(state: VpnState) {
        _vpnState.value = state
        // Every state other than Connected zeroes the speed, including Connecting and Paused.
        if (state !is VpnState.Connected) {
            _speed.value = 0L to 0L
        }
        // Paused and other states keep the accumulated session traffic.
        if (state is VpnState.Disconnected || state is VpnState.Error) {
            _sessionTraffic.value = 0L to 0L
        }
    }

    /**
     * Initiates a VPN connection.
     *
     * @param serverId optional server to connect to, passed to the service as an intent extra.
     * @param keepSelected asks the service to keep the current selection.
     */
    fun connect(context: Context, serverId: String? = null, keepSelected: Boolean = false) {
        // Any connect request is dropped while the flag is set, including reconnectIfActive(); it
        // is cleared only in onServiceDestroyed() or when disconnect() fails to reach the service.
        if (disconnecting) return // old service still tearing down — don't start a new one
        val current = _vpnState.value
        // An already active state is left as it is; only inactive states move to Connecting before
        // the service answers.
        if (!current.isActive) {
            updateState(VpnState.Connecting())
        }
        val intent = Intent(context, BrimeTiaService::class.java).apply {
            action = BrimeTiaService.ACTION_CONNECT
            if (!serverId.isNullOrBlank()) putExtra(BrimeTiaService.EXTRA_SERVER_ID, serverId)
            // Keep the selection when asked to or when resuming from pause.
            val preserveSelection = keepSelected ||
                current is VpnState.Paused
            if (preserveSelection) {
                putExtra(BrimeTiaService.EXTRA_KEEP_SELECTED, true)
            }
        }
        try {
            // From API 26 a service started from the background must go through
            // startForegroundService, and the service then has to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, intent)
            } else {
                context.startService(intent)
            }
        } catch (e: Exception) {
            AppLog.w(TAG, "Cannot start the VPN service: ${e.javaClass.simpleName}: ${e.message}")
            // Writes the flow directly, so unlike updateState() speed and session traffic keep
            // their values.
            _vpnState.value = VpnState.Error(context.getString(R.string.status_error))
        }
    }

    /** Reconnects through [connect] if the connection is currently active. */
    fun reconnectIfActive(context: Context) {
        if (_vpnState.value.isActive) {
            connect(context)
        }
    }

    /**
     * Requests disconnect from the service. If the service can't be reached,
     * the state is set to [VpnState.Disconnected] here.
     */
    fun disconnect(context: Context) {
        if (disconnecting) return
        // Mark as disconnecting BEFORE sending the action — prevents reconnect
        // from starting a new service while this teardown is in progress.
        disconnecting = true
        val intent = Intent(context, BrimeTiaService::class.java).apply {
            action = BrimeTiaService.ACTION_DISCONNECT
        }
        try {
            context.startService(intent)
        } catch (e: Exception) {
            AppLog.w(TAG, "Disconnect: service not reachable (${e.javaClass.simpleName})")
            // The flag must be cleared here because no service will reach onServiceDestroyed(),
            // and connect() would otherwise stay blocked.
            disconnecting = false
            // Service not reachable → nothing to tear down. Force-disconnect
            // so the UI doesn't stay stuck on a spinner.
            updateState(VpnState.Disconnected)
        }
    }

    /** Service is stopping: teardown now in progress. */
    internal fun onServiceStopping() {
        // Also raised when the service stops on its own, so connect() waits for
        // onServiceDestroyed() in that case too.
        disconnecting = true
    }

    /** Asks the service to pause the connection. */
    fun pause(context: Context) {
        try {
            context.startService(Intent(context, BrimeTiaService::class.java).apply {
                action = BrimeTiaService.ACTION_PAUSE
            })
        } catch (_: Exception) {}
    }

    /**
     * Asks the service to disconnect on a remote request, unless already
     * disconnected or disconnecting.
     */
    fun disconnectRemotely(context: Context) {
        if (disconnecting || _vpnState.value is VpnState.Disconnected) return
        try {
            context.startService(Intent(context, BrimeTiaService::class.java).apply {
                action = BrimeTiaService.ACTION_REMOTE_DISCONNECT
            })
        } catch (e: Exception) {
            AppLog.w(TAG, "Remote disconnect: service not reachable (${e.javaClass.simpleName})")
        }
    }

    internal fun onServiceDestroyed() {
        disconnecting = false
    }

    /** Records the outcome of a tunnel self-check; null clears it. */
    internal fun reportTunnelCheck(ok: Boolean?) {
        // The timestamp is elapsedRealtime, matching what tunnelAnsweredRecently() compares
        // against.
        _lastTunnelCheck.value = ok?.let { TunnelCheck(SystemClock.elapsedRealtime(), it) }
    }

    /** True if the last tunnel check passed within [maxAgeMs]. */
    fun tunnelAnsweredRecently(maxAgeMs: Long = 60_000L): Boolean {
        val check = _lastTunnelCheck.value ?: return false
        // The limit is inclusive. Example: check at 10_000 with maxAgeMs 60_000 still counts at
        // 70_000.
        return check.ok && SystemClock.elapsedRealtime() - check.atElapsed <= maxAgeMs
    }

    /**
     * Fetches [url] through the core and reports the round-trip time in ms,
     * or the failure reason.
     */
    suspend fun probeTunnel(
        url: String,
        timeoutMs: Long,
    ): Probe = withContext(Dispatchers.IO) {
        val ctrl = controller ?: return@withContext Probe(null, "core is not running")
        // monotonic: wall-clock can jump (NTP) and must not leak into a latency delta.
        val started = SystemClock.elapsedRealtime()
        // Any exception from the core becomes an error Probe, so a failure is reported and not
        // thrown.
        runCatching { ctrl.fetchViaCore(url, timeoutMs) }.fold(
            onSuccess = {
                val rtt = SystemClock.elapsedRealtime() - started
                // Floored at 1 ms.
                Probe(rtt.coerceAtLeast(1L), null)
            },
            onFailure = { Probe(null, probeError(it)) },
        )
    }

    internal fun probeError(e: Throwable): String = sanitizedProbeError(e)

    /** Marks [tag] as failed over now. */
    internal fun markFailedOver(tag: String) {
        failedOverAt[tag] = SystemClock.elapsedRealtime()
    }

    /**
     * Tags that failed over within [BALANCER_FAILOVER_COOLDOWN_MS] of [nowMs]. Prunes
     * expired entries as a side effect.
     */
    internal fun recentlyFailedOver(nowMs: Long = SystemClock.elapsedRealtime()): Set<String> {
        // Drops entries whose age has reached the cooldown (>= makes exactly 30 min count as
        // expired), so the returned set only holds live tags. nowMs must come from elapsedRealtime
        // like the stored marks. Example: marked at 1_000, nowMs 1_801_000 gives age 1_800_000, so
        // the tag is removed.
        failedOverAt.entries.removeIf { nowMs - it.value >= BALANCER_FAILOVER_COOLDOWN_MS }
        return failedOverAt.keys.toSet()
    }

    /** Outcome of a tunnel probe; exactly one field is non-null. */
    data class Probe(
        val ms: Long?,
        val error: String?,
    )

    /** Races [probeTunnel] over [urls]. */
    suspend fun probeTunnelAny(
        urls: List<String>,
        timeoutMs: Long,
    ) = raceTunnelProbes(
        urls,
        timeoutMs,
        probeScope,
        SystemClock::elapsedRealtime,
        ::probeTunnel,
    )

    /** Fetches [url] through the running core; null on failure or when the core is not running. */
    suspend fun fetchViaVpn(
        url: String,
        timeoutMs: Long = 8_000L,
    ): String? =
        withContext(Dispatchers.IO) {
            val ctrl = controller ?: return@withContext null
            runCatching { ctrl.fetchViaCore(url, timeoutMs) }.getOrNull()
        }

    /**
     * Download speed measured by the core for [url], limited to [maxBytes] / [durationMs];
     * null unless positive.
     */
    suspend fun downloadSpeedViaVpn(
        url: String,
        maxBytes: Long,
        durationMs: Long,
    ): Long? =
        withContext(Dispatchers.IO) {
            val ctrl = controller ?: return@withContext null
            runCatching { ctrl.measureDownloadSpeed(url, maxBytes, durationMs) }
                .getOrNull()
                ?.takeIf { it > 0 }
        }

    /**
     * Latency of a HEAD probe to [url] through the core, in ms; null unless positive.
     */
    suspend fun measureDelay(
        url: String,
        timeoutMs: Long = 8_000L,
    ): Long? =
        withContext(Dispatchers.IO) {
            val ctrl = controller ?: return@withContext null
            runCatching { ctrl.measureDelayHead(url, timeoutMs) }
                .getOrNull()
                ?.takeIf { it > 0L }
        }

    private const val TAG = "VpnConnectionManager"
}

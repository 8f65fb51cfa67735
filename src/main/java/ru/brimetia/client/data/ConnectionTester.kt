package ru.brimetia.client.data

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.Inet4Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.brimetia.client.domain.model.NetworkOptions
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.util.AppLog

/**
 * Connection checks: a quick online/exit/route check ([runQuick]), a speed test ([runSpeed]),
 * or both in a row ([runFull]). Progress and results are published in [state].
 */
object ConnectionTester {

    private const val TAG = "ConnectionTester"

    // The system properties brimetia.probe.* point these hosts at another machine for runs and
    // tests; read at each use.
    private val TRACE_URL get() = System.getProperty("brimetia.probe.trace") ?: "https://www.cloudflare.com/cdn-cgi/trace"
    private val SPEED_URL get() = System.getProperty("brimetia.probe.speed") ?: "https://speed.cloudflare.com/__down?bytes=25000000"
    private const val SPEED_BYTES = 25_000_000L        // requested size, cap for fast links
    private const val SPEED_DURATION_MS = 8_000L       // ...or until this long, whichever first
    private const val PING_SAMPLES = 3
    private const val PING_MIN_OK = 2                  // fewer successes = unreliable latency

    private val RU_IP_URL get() = System.getProperty("brimetia.probe.ruip") ?: "https://yandex.ru/internet/api/v0/ip"

    /** Settle period after a connect (see the settleUntil argument of [runQuick]). */
    const val QUICK_SETTLE_MS = 30_000L

    /** Pause between quick-check retries while settling. */
    private const val QUICK_RETRY_DELAY_MS = 3_000L

    /** Probe pinged by the quick check; it answers 204 on success. */
    @Volatile
    var probeUrl: String = NetworkOptions.DEFAULT_PROBE_URL

    private val _state = MutableStateFlow<ConnectionTestState>(ConnectionTestState.Idle)
    val state: StateFlow<ConnectionTestState> = _state.asStateFlow()

    private val http = Http.client.newBuilder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /** Direct client that only connects to IPv4 addresses. */
    private val plainIpv4Http: OkHttpClient = http.newBuilder()
        .dns(object : Dns {
            override fun lookup(hostname: String): List<InetAddress> {
                // Dns.SYSTEM itself throws UnknownHostException when the name does not resolve at
                // all.
                val v4 = Dns.SYSTEM.lookup(hostname).filterIsInstance<Inet4Address>()
                // No IPv4 address: fail the lookup
                if (v4.isEmpty()) throw UnknownHostException("$hostname: no IPv4 address")
                return v4
            }
        })
        .build()

    /**
     * The call timeout bounds the whole request, including DNS, connect and body, to 5 s.
     */
    private val plainQuickHttp = plainIpv4Http.newBuilder().callTimeout(5, TimeUnit.SECONDS).build()

    private val scope = CoroutineScope(SupervisorJob() +
        kotlinx.coroutines.Dispatchers.Default)

    private var job: Job? = null
    private val lock = Any()

    /** Reset to [ConnectionTestState.Idle], cancelling a running test. */
    fun reset() = synchronized(lock) {
        job?.cancel()
        job = null
        _state.value = ConnectionTestState.Idle
    }

    /**
     * Connectivity check: exit IP for the country / route mark (over the tunnel when [viaVpn])
     * plus a probe ping. No speed test.
     *
     * @param retryForDirect start a new check even if one is already running.
     * @param settleUntil while [viaVpn] and this `elapsedRealtime` moment is still ahead, a failed
     *  check is retried until shortly before it.
     */
    fun runQuick(
        viaVpn: Boolean,
        checkRuDirect: Boolean,
        retryForDirect: Boolean = false,
        settleUntil: Long = 0L,
    ): Job? {
        // Still settling after a connect: retry failures and don't show a stale result meanwhile
        val settling = viaVpn && settleUntil > SystemClock.elapsedRealtime()
        // No seed while settling, so a result from before the connect is not shown.
        val seed = if (settling) null else previous()
        return launchTest(
            isFullRun = false,
            forceNewRun = retryForDirect,
            seed = seed,
            settling = settling,
        ) {
            val attemptsFrom = SystemClock.elapsedRealtime()
            var attempts = 1
            var result = quickOnce(viaVpn, checkRuDirect)
            // Retries only while the next attempt would still start before settleUntil. With 3 s
            // left, now + 3000 is not below settleUntil and no retry happens.
            while (!result.online && settling &&
                SystemClock.elapsedRealtime() + QUICK_RETRY_DELAY_MS < settleUntil
            ) {
                delay(QUICK_RETRY_DELAY_MS)
                attempts++
                result = quickOnce(viaVpn, checkRuDirect)
            }
            // A failed check under VPN also reports whether the tunnel answered recently
            if (viaVpn && !result.online) {
                // Only added to failed VPN checks; successful ones leave tunnelAlive unset.
                result = result.copy(tunnelAlive = VpnConnectionManager.tunnelAnsweredRecently())
            }
            // Integer seconds, so a 2.9 s retry span is logged as 2 s.
            val extra = if (attempts > 1) {
                "attempt $attempts in ${(SystemClock.elapsedRealtime() - attemptsFrom) / 1000} s"
            } else null
            log("Check", result, extra)
            result
        }
    }

    /**
     * Speed test on top of the last result for the same route. Returns null if a test is
     * already running.
     */
    fun runSpeed(viaVpn: Boolean): Job? {
        // A result from the other route is dropped so its numbers aren't mixed into this one.
        val before = previous()?.takeIf { it.viaVpn == viaVpn }
        return launchTest(isFullRun = true, forceNewRun = false, seed = before) { speedOnce(viaVpn, before) }
    }

    /** Quick check followed by a speed test. Returns null if a test is already running. */
    fun runFull(viaVpn: Boolean, checkRuDirect: Boolean): Job? {
        // The seed is only shown while running; the quick check below always measures afresh.
        val seed = previous()?.takeIf { it.viaVpn == viaVpn }
        return launchTest(true, forceNewRun = false, seed) {
            val quick = quickOnce(viaVpn, checkRuDirect)
            log("Check", quick)
            speedOnce(viaVpn, quick)
        }
    }

    /**
     * Connectivity check: exit check plus probe ping for [viaVpn]; under VPN with [checkRuDirect]
     * the RU IP seen through the tunnel is compared with the one seen directly.
     */
    private suspend fun quickOnce(viaVpn: Boolean, checkRuDirect: Boolean): ConnectionTestResult =
        coroutineScope {
            val ping = async {
                // Under VPN the delay is measured by the connection manager; directly, by HEAD
                // requests.
                if (viaVpn) VpnConnectionManager.measureDelay(probeUrl) else directPing()
            }
            val exit = async { exitCheck(viaVpn) }
            val ruViaTunnel = async {
                if (!viaVpn || !checkRuDirect) null
                else get(RU_IP_URL, true)?.trim()?.trim('"')
            }
            val ruPlain = async {
                if (!viaVpn || !checkRuDirect) null
                else get(RU_IP_URL, false)?.trim()?.trim('"')
            }
            // All four lookups already run concurrently; the await order does not change timing.
            val ruViaVpn = ruViaTunnel.await()
            val ruDirect = ruPlain.await()
            val ex = exit.await()
            ex.copy(
                pingMs = ping.await(),
                ruDirect = sameAddress(ruViaVpn, ruDirect),
            )
        }

    /**
     * Speed test: an exit check over the current route plus a download measurement
     * ([downloadBytesPerSec], null on failure), merged into [before].
     */
    private suspend fun speedOnce(viaVpn: Boolean, before: ConnectionTestResult?): ConnectionTestResult =
        coroutineScope {
            // Snapshot taken before the download so it can be paired with the value read after it.
            val carriers = VpnConnectionManager.sessionTagBytes
            // Picks are only read under VPN; directly the string stays empty.
            val picksBefore = if (viaVpn) VpnConnectionManager.balancerPicks() else ""
            if (viaVpn) AppLog.i(TAG, "Speed test starting: picks $picksBefore")
            val exit = async { exitCheck(viaVpn) }
            val speed = if (!viaVpn) directDownloadSpeed()
            else VpnConnectionManager.downloadSpeedViaVpn(SPEED_URL, SPEED_BYTES, SPEED_DURATION_MS)
            val ex = exit.await()
            // Merges into the previous result so its ping and RU fields survive. The route counts
            // as reachable if either the trace or the download succeeded.
            val result = (before ?: ConnectionTestResult(viaVpn)).copy(
                reachable = ex.reachable || speed != null,
                countryCode = ex.countryCode,
                tunnelConfirmed = ex.tunnelConfirmed,
                downloadBytesPerSec = speed,
            )
            val extra = if (viaVpn) {
                val picksAfter = VpnConnectionManager.balancerPicks()
                val traffic = SpeedTestCarrier.format(
                    carriers,
                    VpnConnectionManager.sessionTagBytes,
                )
                "picks before $picksBefore; picks after $picksAfter; $traffic"
            } else null
            log("Speed test", result, extra)
            result
        }

    private fun launchTest(
        isFullRun: Boolean,
        forceNewRun: Boolean,
        seed: ConnectionTestResult?,
        settling: Boolean = false,
        run: suspend () -> ConnectionTestResult,
    ): Job? = synchronized(lock) {
        // Without forceNewRun a running test wins and the caller gets null; with it the running
        // test is cancelled and replaced.
        if (!forceNewRun && job?.isActive == true) return@synchronized null
        job?.cancel()
        // Running carries the seed so the last result stays visible while the new test runs.
        _state.value = ConnectionTestState.Running(isFullRun, previous = seed, settling = settling)
        job = scope.launch {
            // A cancelled run throws here, so no Done state is published for it.
            val result = run()
            synchronized(lock) {
                // Guard against a late completion after the test was cancelled or replaced
                if (job === coroutineContext[Job]) _state.value = ConnectionTestState.Done(result)
            }
        }
        job
    }

    /** Result to keep showing while re-checking: a just-finished or in-progress one. */
    private fun previous(): ConnectionTestResult? =
        when (val s = _state.value) {
            is ConnectionTestState.Done -> s.result
            is ConnectionTestState.Running -> s.previous
            else -> null
        }

    /** One summary line of a result, with balancer picks under VPN and an optional [extra]. */
    private fun log(label: String, result: ConnectionTestResult, extra: String? = null) {
        val route = when {
            !result.viaVpn -> "direct"
            // The exit IP matched the direct IP.
            result.tunnelConfirmed == false -> "bypasses VPN"
            result.tunnelConfirmed == true -> "via VPN"
            else -> "via VPN unconfirmed"
        }
        val parts = listOfNotNull(
            "exit ${result.countryCode ?: "unknown"} $route",
            result.pingMs?.let { "ping $it ms" },
            result.downloadBytesPerSec?.let { "speed ${it * 8 / 1000} kbit/s" },
            result.ruDirect?.let { "ru " + if (it) "direct" else "via VPN" },
            result.tunnelAlive?.let { if (it) "tunnel answers" else "tunnel check failing" },
        )
        val picks = if (result.viaVpn) VpnConnectionManager.balancerPicks() else ""
        AppLog.i(
            TAG,
            "$label: ${parts.joinToString(", ")}" +
                (if (picks.isNotEmpty()) "; $picks" else "") +
                (extra?.let { "; $it" } ?: ""),
        )
    }

    // --- HTTP primitives ---

    /** Body of a GET: through the tunnel when [viaVpn], otherwise over [client]; null on failure. */
    private suspend fun get(
        url: String,
        viaVpn: Boolean,
        client: OkHttpClient = plainIpv4Http,
    ): String? = if (viaVpn) {
        VpnConnectionManager.fetchViaVpn(url)
    } else withContext(Dispatchers.IO) {
        // Any failure, including a non-2xx status, yields null rather than an exception.
        runCatching {
            client.newCall(
                Request.Builder().url(url).header("User-Agent", "curl/8.9.1").build()
            ).execute().use { resp -> if (resp.isSuccessful) resp.body?.string() else null }
        }.getOrNull()
    }

    /** True if the RU IP endpoint answers successfully over the direct IPv4 client. */
    suspend fun plainNetworkAlive(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            plainQuickHttp.newCall(
                Request.Builder().url(RU_IP_URL).header("User-Agent", "curl/8.9.1").build()
            ).execute().use { resp -> resp.isSuccessful }
        }.getOrDefault(false)
    }

    /**
     * Exit check: reachability and country from the trace; under VPN the tunnel counts as
     * confirmed when the exit IP differs from the one seen directly.
     */
    private suspend fun exitCheck(viaVpn: Boolean): ConnectionTestResult = coroutineScope {
        val tunnel = async { parseTrace(get(TRACE_URL, viaVpn, http)) }
        // The direct trace uses the IPv4-only client while the route under test may exit over
        // IPv6. In that case sameAddress returns null and tunnelConfirmed stays null.
        val plain = async { if (viaVpn) parseTrace(get(TRACE_URL, false)) else null }
        val t = tunnel.await()
        val tunnelIp = t.first
        val code = t.second
        val directIp = plain.await()?.first
        ConnectionTestResult(
            viaVpn = viaVpn,
            reachable = tunnelIp != null,
            countryCode = code,
            tunnelConfirmed = if (viaVpn) sameAddress(tunnelIp, directIp)?.not() else null,
        )
    }

    /** Parse a /cdn-cgi/trace response into exit IP and country code (null pair on failure). */
    internal fun parseTrace(body: String?): Pair<String?, String?> {
        if (body.isNullOrBlank()) return null to null
        // `key=value` lines; anything without the separator is skipped
        val kv = body.lineSequence().mapNotNull { line ->
            val sep = line.indexOf('=')
            if (sep > 0) line.substring(0, sep) to line.substring(sep + 1).trim() else null
        }.toMap()
        val ip = kv["ip"]
        // Only a two-letter code is kept, so an empty or malformed loc becomes null.
        val loc = kv["loc"]?.takeIf { it.length == 2 && it != "XX" } // "XX" = unknown
        return ip to loc
    }

    /** HEAD-pings [probeUrl] directly, repeating a few times and taking the median. */
    private suspend fun directPing(): Long? = withContext(Dispatchers.IO) {
        // Round-trip time in ms; null if the request fails or the answer is neither 204 nor a success
        fun head(): Long? = runCatching {
            val t0 = System.nanoTime()
            http.newCall(Request.Builder().url(probeUrl).head().build()).execute().use { response ->
                if (response.code != 204 && !response.isSuccessful) null
                else (System.nanoTime() - t0) / 1_000_000
            }
        }.getOrNull()

        // No point repeating three times if the link is plainly down
        head() ?: head() ?: return@withContext null
        // The one or two availability probes above are not counted. Of three samples at least two
        // must succeed. For example, [40, 120, 35] sorts to [35, 40, 120] and index 1 gives 40.
        // With two samples the higher one is taken.
        pingResult((1..PING_SAMPLES).mapNotNull { head() })
    }

    /**
     * Direct download throughput in bytes/sec, reading up to [SPEED_BYTES] or for
     * [SPEED_DURATION_MS]; null on a failed request, an empty body, or a broken stream.
     */
    private suspend fun directDownloadSpeed(): Long? = withContext(Dispatchers.IO) {
        runCatching {
            http.newCall(Request.Builder().url(SPEED_URL).build()).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val inputStream = response.body?.byteStream() ?: return@withContext null
                val buf = ByteArray(64 * 1024)
                var read = 0L
                val start = System.nanoTime()
                // 8_000 ms is 8_000_000_000 ns.
                val deadline = start + SPEED_DURATION_MS * 1_000_000
                // Can overshoot SPEED_BYTES by up to one 64 KiB buffer. A blocked read can also
                // run past the deadline, up to the 8 s read timeout.
                while (read < SPEED_BYTES && System.nanoTime() < deadline) {
                    val n = inputStream.read(buf)
                    if (n < 0) break
                    read += n
                }
                val seconds = (System.nanoTime() - start) / 1e9
                // Example: 20_000_000 bytes in 8.0 s gives 2_500_000 bytes/sec.
                if (read > 0 && seconds > 0) (read / seconds).toLong() else null
            }
        }.getOrNull()
    }

    // --- Aggregation of measurements ---

    /** Median of successful samples, or null if there were too few to trust. */
    internal fun pingResult(samples: List<Long>): Long? =
        if (samples.size >= PING_MIN_OK) samples.sorted()[samples.size / 2] else null

    /** True if both addresses are the same; null if either is missing or they are of different families. */
    internal fun sameAddress(tunneled: String?, direct: String?): Boolean? {
        // A blank address counts as missing.
        if (tunneled.isNullOrBlank() || direct.isNullOrBlank()) return null
        // An IPv6 and an IPv4 address can't be compared
        if (tunneled.contains(':') != direct.contains(':')) return null
        return tunneled.equals(direct, ignoreCase = true)
    }
}

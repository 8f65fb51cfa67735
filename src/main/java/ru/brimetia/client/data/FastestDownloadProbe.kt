package ru.brimetia.client.data

import android.os.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.db.DatabaseMappers
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.domain.AutoSelectEngine
import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.service.SpeedProbeClient
import ru.brimetia.client.service.SpeedProbeService
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.CoreEnv

/**
 * "Fastest by download" selection.
 *
 * 1. Triage with delay numbers: fresh recent pings when available, otherwise a batch
 *    latency check. The resulting order comes from [AutoSelectEngine.downloadOrder].
 * 2. Measure each triaged server's download speed within its own window (at most 5 s)
 *    and keep the leader.
 * 3. The whole stage is bounded by 5 s per server, and never runs later than 500 ms
 *    before [capDeadline].
 */
internal suspend fun SubscriptionRepository.findFastestByDownload(
    probeService: Class<out SpeedProbeService>,
    onProgress: (done: Int, total: Int) -> Unit,
    capDeadline: Long
): ServerEntity? {
    val candidates = probeCandidates()
    if (candidates.isEmpty()) return null
    val domainServers = candidates.map { DatabaseMappers.toDomain(it) }
    val routing = settings.routing.value
    CoreEnv.ensure(context)
    return SpeedProbeClient(context, probeService).use { probeClient ->
        // Per-attempt latency timeout, capped at 6 s.
        val attemptMs = minOf(6000L, settings.tuning.value.pingTimeoutMs)
        // Reuse fresh recent latencies when available; otherwise measure the whole batch.
        val recent = AutoSelectEngine.recentLatencies(
            candidates, System.currentTimeMillis(), settings.tuning.value.pingFreshMs
        )
        // When the batch check returns null, every server gets a null latency so the order still
        // covers all of them.
        val latencies = recent ?: measureBatchLatency(probeClient, domainServers, routing, attemptMs)
            ?: List(domainServers.size) { null }
        val source = if (recent != null) "recent pings" else "batch latency"
        AppLog.i(
            "SubscriptionRepo",
            "Download selection: $source ${latencies.count { it != null }}/${domainServers.size} answered"
        )
        val order = AutoSelectEngine.downloadOrder(latencies)

        currentCoroutineContext().ensureActive()
        onProgress(0, order.size)
        // With 3 servers this is now + 15000 ms, unless capDeadline - 500 comes sooner.
        val stageDeadline = minOf(
            order.size * 5000L + SystemClock.elapsedRealtime(),
            capDeadline - 500L
        )
        var best: ServerEntity? = null
        var bestSpeed = 0L
        var measured = 0
        val noSample = mutableListOf<String>()
        for ((index, server) in order.withIndex()) {
            currentCoroutineContext().ensureActive()
            // Entries of order are indices into candidates. domainServers was mapped from
            // candidates in the same order, so the same index picks the matching domain server.
            val entity = candidates[server]
            // A failed measurement counts as no sample; cancellation still propagates.
            val speed = try {
                val proxy = ApiProxy.random()
                val config = XrayConfigBuilder.buildForDownload(domainServers[server], proxy, routing)
                val windowEnd = minOf(SystemClock.elapsedRealtime() + 5000L, stageDeadline)
                // The window may end at the stage deadline; a short grace period lets the
                // client report its result before the timeout hits.
                withTimeoutOrNull(windowEnd - SystemClock.elapsedRealtime() + 200L) {
                    probeClient.measureDownloadSpeed(config, proxy, windowEnd)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                null
            }
            currentCoroutineContext().ensureActive()
            // A zero speed still counts as measured but is not stored below.
            if (speed != null) measured++ else noSample += entity.name
            if (speed != null && speed > 0) {
                _serverDownloadSpeeds.update { it + (entity.id to speed) }
            }
            // Strictly greater keeps the earlier server on a tie. Because bestSpeed starts at 0, a
            // zero speed is never chosen, so the result is null if every sample is zero or
            // missing.
            if (speed != null && speed > bestSpeed) {
                bestSpeed = speed
                best = entity
            }
            onProgress(index + 1, order.size)
        }
        val missing = if (noSample.isEmpty()) "" else "; no sample: ${noSample.joinToString()}"
        AppLog.i(
            "SubscriptionRepo",
            "Download selection: $measured/${order.size} samples, best bytesPerSecond=$bestSpeed$missing"
        )
        best
    }
}

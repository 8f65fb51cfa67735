package ru.brimetia.client.domain

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeoutOrNull
import ru.brimetia.client.data.db.ServerEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * Ordering and selection helpers for automatic server choice.
 */
object AutoSelectEngine {

    /**
     * Servers with a positive ping first, then never-pinged ones (-1), then the
     * rest; within each group by ping ascending.
     */
    fun probeOrder(servers: List<ServerEntity>): List<ServerEntity> =
        servers.sortedWith(
            compareBy<ServerEntity>(
                { s -> if (s.pingMs > 0L) 0 else if (s.pingMs == -1L) 1 else 2 },
                { s -> s.pingMs },
            ),
        )

    /** Indices of [latencies] sorted by latency; missing values go last. */
    fun downloadOrder(latencies: List<Long?>): List<Int> =
        latencies.indices.sortedBy { latencies[it] ?: Long.MAX_VALUE }

    /**
     * Measures [ids] with at most [parallelism] concurrent [measure] calls.
     * Waits up to [wakeTimeoutMs] for the first positive result (or for the
     * round to finish), then gives the still running round up to [graceMs]
     * more before cancelling it. Returns whatever results were collected.
     */
    suspend fun quickRound(
        ids: List<String>,
        parallelism: Int,
        graceMs: Long,
        wakeTimeoutMs: Long,
        scope: CoroutineScope,
        measure: suspend (String) -> Long,
    ): Map<String, Long> {
        val results = ConcurrentHashMap<String, Long>()
        val wake = CompletableDeferred<Unit>()
        val semaphore = Semaphore(parallelism)
        val round = scope.launch {
            ids.map { id ->
                launch {
                    semaphore.withPermit {
                        val ms = measure(id)
                        results[id] = ms
                        // Only the first positive result matters here. Zero or negative values are
                        // recorded but do not wake the waiter.
                        if (ms > 0L) wake.complete(Unit)
                    }
                }
            }.joinAll()
            // Also wakes the waiter when the round ends with no positive result, so an empty or
            // all-failing round returns before wakeTimeoutMs. A second complete is a no-op.
            wake.complete(Unit)
        }
        try {
            val woke = withTimeoutOrNull(wakeTimeoutMs) { wake.await() }
            // A null here means the wake timeout passed, so the round is cancelled at once. A
            // finished round needs no grace wait.
            if (woke != null && round.isActive) {
                withTimeoutOrNull(graceMs) { round.join() }
            }
        } finally {
            // This runs even if the caller is cancelled, so measurements never outlive this call.
            round.cancel()
        }
        // Copies the results because cancel does not wait for children, and late writes could
        // still arrive.
        return HashMap(results)
    }

    /**
     * Ping values of [servers] (null for non-positive ones), or null when any
     * server was pinged [maxAgeMs] or longer before [now].
     */
    fun recentLatencies(servers: List<ServerEntity>, now: Long, maxAgeMs: Long): List<Long?>? =
        servers
            .takeIf { list -> list.all { now - it.pingedAt < maxAgeMs } }
            ?.map { server -> server.pingMs.takeIf { it > 0L } }

    /** The server with the lowest positive ping, or null when none has one. */
    fun selectBestServer(servers: List<ServerEntity>): ServerEntity? =
        servers.filter { it.pingMs > 0L }.minByOrNull { it.pingMs }
}

/*
 * Pings all servers concurrently, capped by one shared semaphore, and returns their results keyed
 * by server id.
 */
package ru.brimetia.client.data

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import ru.brimetia.client.data.db.ServerEntity

suspend fun SubscriptionRepository.pingAll(servers: List<ServerEntity>, concurrency: Int, storeFailure: Boolean = true): Map<String, PingResult> = coroutineScope {
    // Concurrency must be positive, because a Semaphore rejects zero or negative permits.
    val semaphore = Semaphore(concurrency)
    servers.map { server ->
        async {
            pingServer(semaphore, server, storeFailure)
        }
    }.awaitAll().toMap()
}

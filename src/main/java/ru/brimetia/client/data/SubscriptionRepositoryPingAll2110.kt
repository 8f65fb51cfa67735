/*
 * Pings and stores one server while holding a shared semaphore permit, and returns an id-result
 * pair for building a map.
 */
package ru.brimetia.client.data

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import ru.brimetia.client.data.db.ServerEntity

internal suspend fun SubscriptionRepository.pingServer(semaphore: Semaphore, server: ServerEntity, storeFailure: Boolean) =
semaphore.withPermit {
    server.id to pingAndStore(server, storeFailure)
}

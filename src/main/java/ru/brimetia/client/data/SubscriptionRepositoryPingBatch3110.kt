/*
 * Exposes chunked pinging by passing both arguments straight to pingChunk.
 */
package ru.brimetia.client.data

import ru.brimetia.client.data.db.ServerEntity

suspend fun SubscriptionRepository.pingBatchChunk(servers: List<ServerEntity>, storeFailure: Boolean) =
    pingChunk(servers, storeFailure)

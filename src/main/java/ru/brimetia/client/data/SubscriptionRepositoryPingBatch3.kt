/*
 * Pings servers concurrently in batches by splitting the list into chunks and running
 * SubscriptionRepositoryPingBatch311 on each chunk in its own async task, then awaiting all.
 */
package ru.brimetia.client.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import ru.brimetia.client.data.db.ServerEntity

/**
 * Size must be positive or chunked throws; for example, five servers with size 2 give three tasks,
 * and results keep chunk order.
 */
internal suspend fun CoroutineScope.pingBatch3(
    servers: List<ServerEntity>,
    size: Int,
    repository: SubscriptionRepository,
    storeFailure: Boolean,
): List<Any?> = servers.chunked(size).map { chunk ->
        async { SubscriptionRepositoryPingBatch311(repository, chunk, storeFailure) }
}.awaitAll()

/*
 * Returns the server the subscription repository ranks fastest by latency, or null, on each
 * invocation.
 */
package ru.brimetia.client.ui

import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.data.db.ServerEntity

internal class FastestSelectorReference(
    private val repository: SubscriptionRepository,
) {
    suspend operator fun invoke(): ServerEntity? = repository.findFastestByLatency()
}

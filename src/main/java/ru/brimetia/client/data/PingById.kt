package ru.brimetia.client.data

import ru.brimetia.client.data.db.ServerEntity

private suspend fun SubscriptionRepository.pingById(
    id: String,
    byId: Map<String, ServerEntity>,
): Any? {
    // getValue throws NoSuchElementException when id is missing from byId.
    return pingAndStore(byId.getValue(id), true)
}

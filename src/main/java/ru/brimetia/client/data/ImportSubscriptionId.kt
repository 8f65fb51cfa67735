package ru.brimetia.client.data

import ru.brimetia.client.data.db.DatabaseMappers
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.domain.model.Subscription

private suspend fun importSubscriptionId(
    repository: SubscriptionRepository,
    parsedSubscription: Subscription,
    url: String,
    managed: Boolean,
    existing: SubscriptionEntity?,
): Long {
    val serverDao = repository.database.serverDao()
    val normalizedSubscription = parsedSubscription.copy(
        sourceUrl = url,
        managed = managed,
    )
    val subscriptionEntity = DatabaseMappers.toEntity(normalizedSubscription)

    val subscriptionDao = repository.database.subscriptionDao()
    val insertedSubscriptionId = if (existing == null) {
        subscriptionDao.insert(subscriptionEntity)
    } else {
        subscriptionDao.update(
            subscriptionEntity.copy(
                id = existing.id,
            ),
        )
        // Reusing the existing id keeps this subscription's servers under the same key.
        existing.id
    }

    val oldServers = serverDao.getBySubscriptionId(insertedSubscriptionId)
    val oldServersBySubscriptionId = oldServers.associateBy { it.id }
    val fallbackIds = SubscriptionRepository.stableIds(
        subscriptionId = url,
        parsedServers = parsedSubscription.servers,
    )
    // Old servers whose id matches a new stable id are matched by id, so they stay out of the name
    // lookup; remove() below lets each name match at most one new server.
    val unmatchedOldServersByName = HashMap(oldServers.filterNot { it.id in fallbackIds }.associateBy { it.name })

    // Old servers are matched by stable id, then by name, to keep their ping data and at most one selection.
    var selectedWasImported = false
    val preservedServers = parsedSubscription.servers.mapIndexed { index, server ->
        val source = oldServersBySubscriptionId[fallbackIds[index]]
            ?: unmatchedOldServersByName.remove(server.name)
        // Only the first matched server that was selected keeps the selection.
        val isSelected = source?.isSelected == true && !selectedWasImported
        if (isSelected) {
            selectedWasImported = true
        }

        DatabaseMappers.toEntity(
            server.copy(id = fallbackIds[index]),
            subscriptionId = insertedSubscriptionId,
            sortOrder = index,
        ).copy(
            pingMs = source?.pingMs ?: -1L,
            isSelected = isSelected,
            pingedAt = source?.pingedAt ?: 0L,
        )
    }

    // Replaces the whole server list. The old rows were read before this, so their ping and
    // selection data survive only through preservedServers.
    serverDao.deleteBySubscriptionId(insertedSubscriptionId)
    serverDao.insertAll(preservedServers)
    if (serverDao.getSelectedServer() == null) {
        serverDao.select(preservedServers.last().id)
    }

    return insertedSubscriptionId
}

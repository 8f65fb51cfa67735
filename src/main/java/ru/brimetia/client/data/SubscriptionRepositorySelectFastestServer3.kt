package ru.brimetia.client.data

import ru.brimetia.client.data.db.ServerEntity

suspend fun SubscriptionRepository.selectFastestServer3(
        allowSelection: () -> Boolean,
        best: ServerEntity,
    ): ServerEntity? {
        // This is checked first, so a refused selection never touches the database.
        if (!allowSelection()) return null
        // Returns null when select updates no row.
        return if (database.serverDao().select(best.id) > 0) best else null
}

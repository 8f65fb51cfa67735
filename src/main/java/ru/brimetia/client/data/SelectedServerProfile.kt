package ru.brimetia.client.data

import ru.brimetia.client.data.db.ServerDao
import ru.brimetia.client.data.db.ServerEntity

internal suspend fun selectedServerProfile(
    dao: ServerDao,
    requestedServerId: String,
): ServerEntity? {
    // A result of zero or less returns null without reading the selected server.
    if (dao.select(requestedServerId) <= 0) return null

    return dao.getSelectedServer()
}

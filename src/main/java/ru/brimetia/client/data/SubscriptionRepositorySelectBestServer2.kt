/*
 * Picks the best server with AutoSelectEngine, using every stored server when none are passed,
 * then marks it selected.
 */
package ru.brimetia.client.data

import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.domain.AutoSelectEngine

suspend fun SubscriptionRepository.selectBestServer2(servers: List<ServerEntity>?): ServerEntity? {
        val list = servers ?: database.serverDao().getAll()
        val best = AutoSelectEngine.selectBestServer(list)
        // A null result makes no selectServer call.
        if (best != null) selectServer(best.id)
        return best
}

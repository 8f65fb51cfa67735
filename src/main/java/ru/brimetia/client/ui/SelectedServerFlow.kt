/*
 * Maps a server list stream to the currently selected server, emitting null for lists with no
 * selected entry, via SelectedServerFlowCollector.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.db.ServerEntity

class SelectedServerFlow(
    private val upstream: Flow<List<ServerEntity>>,
) : Flow<ServerEntity?> {
    override suspend fun collect(collector: FlowCollector<ServerEntity?>) {
        upstream.collect(SelectedServerFlowCollector(collector))
    }
}

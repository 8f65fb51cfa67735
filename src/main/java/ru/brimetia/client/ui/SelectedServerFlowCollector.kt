/*
 * Emits the first selected server from each list, or null when none is flagged; any further
 * selected entries are ignored.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.db.ServerEntity

class SelectedServerFlowCollector(
    private val downstream: FlowCollector<ServerEntity?>,
) : FlowCollector<List<ServerEntity>> {
    override suspend fun emit(value: List<ServerEntity>) {
        downstream.emit(value.firstOrNull { it.isSelected })
    }
}

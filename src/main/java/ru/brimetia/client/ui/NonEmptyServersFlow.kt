/*
 * Wraps a server list stream so collectors receive, for each list, true when it has entries and
 * false when it is empty.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.db.ServerEntity

class NonEmptyServersFlow(
    private val upstream: Flow<List<ServerEntity>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NonEmptyServersCollector(collector))
    }
}

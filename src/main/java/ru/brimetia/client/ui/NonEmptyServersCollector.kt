/*
 * Reduces each server list to whether it holds any entries, so an empty list emits false
 * downstream.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.db.ServerEntity

class NonEmptyServersCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<List<ServerEntity>> {
    override suspend fun emit(value: List<ServerEntity>) {
        downstream.emit(value.isNotEmpty())
    }
}

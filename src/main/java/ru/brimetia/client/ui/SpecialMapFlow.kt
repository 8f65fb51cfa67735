/*
 * Exposes a flow of location-result lists as a flow of string-keyed maps by collecting the source
 * through MainViewModelSpecialMap2, which wraps each collector.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapFlow(
    private val source: Flow<List<CategorySpeed.LocationResult>>
) : Flow<Map<String, CategorySpeed.LocationResult>> {
    override suspend fun collect(collector: FlowCollector<Map<String, CategorySpeed.LocationResult>>) {
        source.collect(MainViewModelSpecialMap2(collector))
    }
}

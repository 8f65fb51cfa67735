/*
 * For each remote config, emits downstream whether UpdatePolicy judges its update section forced,
 * so every config yields exactly one boolean.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.update.UpdatePolicy

class ForcedUpdateCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<RemoteConfig> {
    override suspend fun emit(value: RemoteConfig) {
        downstream.emit(UpdatePolicy.isForced(value.update, 26))
    }
}

/*
 * Exposes a remote config stream as a forced-update boolean stream; each collection subscribes
 * upstream anew through a fresh ForcedUpdateCollector.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.api.RemoteConfig

class ForcedUpdateFlow(
    private val upstream: Flow<RemoteConfig>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ForcedUpdateCollector(collector))
    }
}

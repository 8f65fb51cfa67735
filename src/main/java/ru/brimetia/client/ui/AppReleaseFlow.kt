/*
 * Turns a stream of remote configs into a stream of optional releases by wrapping each collector
 * in AppReleaseCollector; nothing runs until collected.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.update.AppRelease

class AppReleaseFlow(
    private val upstream: Flow<RemoteConfig>,
) : Flow<AppRelease?> {
    override suspend fun collect(collector: FlowCollector<AppRelease?>) {
        upstream.collect(AppReleaseCollector(collector))
    }
}

/*
 * Maps each remote config from upstream to an optional app release built from its update section,
 * and forwards that result downstream.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.update.AppRelease

class AppReleaseCollector(
    private val downstream: FlowCollector<AppRelease?>,
) : FlowCollector<RemoteConfig> {
    override suspend fun emit(value: RemoteConfig) {
        downstream.emit(AppRelease.from(value.update, 26, "https://release-host.example"))
    }
}

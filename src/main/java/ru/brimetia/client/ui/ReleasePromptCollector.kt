/*
 * Turns incoming releases into update prompt state, skipping null releases and any version code
 * the updater reports as postponed.
 */
package ru.brimetia.client.ui

import android.app.Application
import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.AppUpdater

internal class ReleasePromptCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<AppRelease?> {
    override suspend fun emit(value: AppRelease?) {
        val release = value ?: return
        // A prompt that is already open is never replaced by a later release.
        if (viewModel._updatePrompt.value != null) {
            return
        }
        if (!AppUpdater.isPostponed(viewModel.getApplication<Application>(), release.versionCode)) {
            viewModel._updatePrompt.value = release
        }
    }
}

/*
 * Runs the app updater's cleanup step, handing it the application context taken from the view
 * model.
 */
package ru.brimetia.client.ui

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.update.AppUpdater

internal class AppForegroundCleanup(
    private val viewModel: MainViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppUpdater.cleanup(viewModel.getApplication<Application>())
    }
}

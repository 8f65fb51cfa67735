/*
 * Runs an update check while a progress flag is raised, then reports the outcome in a snackbar.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import ru.brimetia.client.ui.MainViewModel

internal suspend fun checkForUpdatesAndNotify(
    viewModel: MainViewModel,
    snackbarHostState: SnackbarHostState,
    msgUpdateLatest: String,
    msgUpdateCheckFailed: String,
    checkingUpdates: MutableState<Boolean>,
) {
    checkingUpdates.value = true
    val result = viewModel.checkForUpdates()
    // The flag is cleared before any snackbar is shown. It is not cleared if checkForUpdates
    // throws.
    checkingUpdates.value = false
    when (result) {
        MainViewModel.UpdateCheck.LATEST ->
            snackbarHostState.showSnackbar(msgUpdateLatest)
        MainViewModel.UpdateCheck.FAILED ->
            snackbarHostState.showSnackbar(msgUpdateCheckFailed)
        // An available update shows no snackbar here.
        MainViewModel.UpdateCheck.AVAILABLE -> Unit
    }
}

/*
 * Activates a trial through the view model's account and reports the outcome in a snackbar.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import ru.brimetia.client.ui.MainViewModel

internal suspend fun activateTrial(
    vm: MainViewModel,
    snackbarHostState: SnackbarHostState,
    msgTrialActivated: String,
    msgTrialFailed: String,
    isActivatingTrial: MutableState<Boolean>,
) {
    // The flag is set before the suspending call and cleared once the Result returns, so observers
    // see the activation as in progress.
    isActivatingTrial.value = true
    val result = vm.account.activateTrial()
    isActivatingTrial.value = false
    val message = if (result.isFailure) msgTrialFailed else msgTrialActivated
    snackbarHostState.showSnackbar(message)
}

/*
 * Packs a coroutine scope, the view model, an in-progress flag, a snackbar host and five message
 * strings into a no-argument function object, so a UI callback can start trial activation.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.ui.MainViewModel

internal class ActivateTrialAction(
    val scope: CoroutineScope,
    val vm: MainViewModel,
    val isActivatingTrial: MutableState<Boolean>,
    val snackbarHostState: SnackbarHostState,
    val msgTrialActivated: String,
    val msgTrialConflict: String,
    val msgTrialUnavailable: String,
    val msgNoConnection: String,
    val msgNetworkError: String,
) : () -> Unit {
    /**
     * Passes every captured field to activateTrial in constructor order and keeps nothing between
     * calls, so each invocation starts a new run.
     */
    override fun invoke() {
        activateTrial(
            this.scope,
            this.vm,
            this.isActivatingTrial,
            this.snackbarHostState,
            this.msgTrialActivated,
            this.msgTrialConflict,
            this.msgTrialUnavailable,
            this.msgNoConnection,
            this.msgNetworkError,
        )
    }
}

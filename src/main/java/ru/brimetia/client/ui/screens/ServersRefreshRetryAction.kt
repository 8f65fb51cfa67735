/*
 * Wraps the shared refresh routine as a no-argument callback. Its fields and call match
 * ServersRefreshAction, so a retry runs exactly like a normal refresh.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.ui.MainViewModel

internal class ServersRefreshRetryAction(
    private val scope: CoroutineScope,
    private val isRefreshing: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val msgRefreshed: String,
    private val msgRefreshFailed: String,
) : () -> Unit {
    /**
     * Forwards every stored value unchanged, so the same isRefreshing flag and the same messages
     * are used on each retry.
     */
    override fun invoke() {
        refresh(
            scope = scope,
            isRefreshing = isRefreshing,
            vm = vm,
            snackbarHostState = snackbarHostState,
            msgRefreshed = msgRefreshed,
            msgRefreshFailed = msgRefreshFailed,
        )
    }
}

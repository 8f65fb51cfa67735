/*
 * Wraps the shared refresh routine as a no-argument callback, holding the scope, the refreshing
 * flag, the view model, the snackbar host and both result messages.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.ui.MainViewModel

internal class ServersRefreshAction(
    private val scope: CoroutineScope,
    private val isRefreshing: MutableState<Boolean>,
    private val vm: MainViewModel,
    private val snackbarHostState: SnackbarHostState,
    private val msgRefreshed: String,
    private val msgRefreshFailed: String,
) : () -> Unit {
    /**
     * The same MutableState reference is passed on every call, so refresh and any UI that reads
     * isRefreshing work on one shared flag.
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

/*
 * Adapts server selection into a callback that takes the chosen server as its argument, so one
 * instance can be handed to a list and used for any row.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.MainViewModel

internal class SelectServerAction(
    private val vm: MainViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val msgSwitching: String,
) : (ServerEntity) -> Unit {
    /**
     * Forwards to the file-level select function with the stored view model, scope, snackbar host
     * and message, plus the server supplied at call time.
     */
    override fun invoke(server: ServerEntity) {
        select(
            vm = vm,
            scope = scope,
            snackbarHostState = snackbarHostState,
            msgSwitching = msgSwitching,
            server = server,
        )
    }
}

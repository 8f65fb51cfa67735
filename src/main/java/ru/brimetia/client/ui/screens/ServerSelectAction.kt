/*
 * Binds one server, fixed at construction, to a no-argument selection callback, whereas
 * SelectServerAction receives the server on each call.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.MainViewModel

internal class ServerSelectAction(
    private val server: ServerEntity,
    private val vm: MainViewModel,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val msgSwitching: String,
) : () -> Unit {
    /**
     * Delegates to the same select function, so both selection paths pass identical arguments.
     */
    override fun invoke() {
        select(
            vm = vm,
            scope = scope,
            snackbarHostState = snackbarHostState,
            msgSwitching = msgSwitching,
            server = server,
        )
    }
}

/*
 * Binds one server to a no-argument callback that asks the view model to ping just that server.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.MainViewModel

internal class ServerPingAction(
    private val vm: MainViewModel,
    private val server: ServerEntity,
) : () -> Unit {
    override fun invoke() {
        vm.pingOne(server)
    }
}

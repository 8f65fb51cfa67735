/*
 * Binds one server to a no-argument callback that toggles its favorite status in the view model,
 * keyed by the server's id.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.MainViewModel

internal class ServerFavoriteToggleAction(
    private val vm: MainViewModel,
    private val server: ServerEntity,
) : () -> Unit {
    override fun invoke() {
        vm.toggleFavoriteServer(server.id)
    }
}

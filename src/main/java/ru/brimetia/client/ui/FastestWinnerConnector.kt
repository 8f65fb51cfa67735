/*
 * Passes the server chosen as fastest to the view model for connection.
 */
package ru.brimetia.client.ui

import ru.brimetia.client.data.db.ServerEntity

internal class FastestWinnerConnector(
    private val viewModel: MainViewModel,
) {
    suspend operator fun invoke(server: ServerEntity) {
        viewModel.connectFastestWinner(server)
    }
}

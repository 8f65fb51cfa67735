/*
 * Forwards each Boolean it receives to the view model's setShowFavoriteServers, acting as a setter
 * callback.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.ui.MainViewModel

internal class ShowFavoriteServersSetter(
    private val receiver: MainViewModel,
) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        receiver.setShowFavoriteServers(show)
    }
}

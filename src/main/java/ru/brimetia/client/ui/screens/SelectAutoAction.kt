/*
 * Adapts the view model's automatic server selection into a no-argument click callback.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.ui.MainViewModel

internal class SelectAutoAction(
    private val receiver: MainViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.selectAuto()
    }
}

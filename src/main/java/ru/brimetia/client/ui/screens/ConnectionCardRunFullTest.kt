/*
 * Wraps the view model in a no-argument callback; each call runs runFullTest.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.ui.MainViewModel

internal class ConnectionCardRunFullTest(val vm: MainViewModel) : () -> Unit {
    override fun invoke() {
        this.vm.runFullTest()
    }
}

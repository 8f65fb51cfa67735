/*
 * Adapts disconnect into a no-argument callback that reuses the view model and context given at
 * construction.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import ru.brimetia.client.ui.MainViewModel

internal class DisconnectAction(val vm: MainViewModel, val context: Context) : () -> Unit {
    override fun invoke() {
        disconnect(this.vm, this.context)
    }
}

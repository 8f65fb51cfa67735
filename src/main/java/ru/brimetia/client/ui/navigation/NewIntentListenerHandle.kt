package ru.brimetia.client.ui.navigation

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.util.Consumer

/**
 * On disposal removes the registered new-intent listener from the activity;
 * does nothing when there is no activity.
 */
internal class NewIntentListenerHandle(
    private val activity: ComponentActivity?,
    private val listener: Consumer<Intent>,
) : DisposableEffectResult {
    /**
     * Only the same listener instance that was added is removed.
     */
    override fun dispose() {
        activity?.removeOnNewIntentListener(listener)
    }
}

/*
 * Wraps toggleConnection as a no-argument callback. It holds the view model, the Android context,
 * an activity-result launcher for a permission Intent and a navigation callback to pass along.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import ru.brimetia.client.ui.MainViewModel

internal class ToggleConnectionAction(
    private val vm: MainViewModel,
    private val context: Context,
    private val vpnPermission: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onNavigateToPayment: () -> Unit,
) : () -> Unit {
    /**
     * All four stored values are passed to toggleConnection unchanged on every call.
     */
    override fun invoke() {
        toggleConnection(
            vm = vm,
            context = context,
            vpnPermission = vpnPermission,
            onNavigateToPayment = onNavigateToPayment,
        )
    }
}

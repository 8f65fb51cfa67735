/*
 * Bundles the context, completion callback and nullable path state into a callback that calls
 * finish with them.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

internal class FinishOnboardingAction(
    val context: Context,
    val onDone: () -> Unit,
    val path: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        finish(this.context, this.onDone, this.path)
    }
}

/*
 * Shows the message in the snackbar and suspends until it is dismissed.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showKeyCopiedMessage(
    snackbar: SnackbarHostState,
    message: String,
) {
    snackbar.showSnackbar(message)
}

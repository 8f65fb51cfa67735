/*
 * Shows the message in a snackbar and suspends until that snackbar is dismissed or times out.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState

suspend fun showVpnPermissionMessage(
    snackbarHostState: SnackbarHostState,
    message: String,
) {
    snackbarHostState.showSnackbar(message)
}

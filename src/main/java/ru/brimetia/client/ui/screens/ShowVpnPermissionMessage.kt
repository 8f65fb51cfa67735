/*
 * Shows the given permission message in a snackbar, suspending until the snackbar is dismissed.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showVpnPermissionMessage(
    snackbarHostState: SnackbarHostState,
    msgPermission: String,
) {
    snackbarHostState.showSnackbar(msgPermission)
}

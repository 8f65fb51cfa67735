/*
 * Shows a first-run screen that asks for two grants, unrestricted background work and
 * notifications, each as a card with its own grant button. Both flags live in Compose state. They
 * are read once when the screen is first composed, read again each time the screen resumes, and
 * read again for notifications when the permission dialog returns. Each change recomposes the
 * screen, which hides a grant button once its flag turns true and adds a granted label to its
 * card. Leaving is never gated on the flags, because done and skip both call the same onDone.
 */
package ru.brimetia.client.ui.screens

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BatteryFull
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import ru.brimetia.client.R
import ru.brimetia.client.util.BackgroundWork

/**
 * First start: background work (battery optimisation) and notifications, each a card with a grant
 * button while it is not allowed yet. Done and skip both leave through onDone.
 */
@Composable
fun PermissionsScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    // remember keeps both flags across recompositions, so they only change through the resume
    // effect or the launcher callback, never just because the screen recomposes.
    var background by remember { mutableStateOf(BackgroundWork.isUnrestricted(context)) }
    var notifications by remember { mutableStateOf(FirstRunPermissions.notificationsAllowed(context)) }
    // Both are read again whenever the screen comes back, e.g. from a settings page.
    LifecycleResumeEffect(Unit) {
        background = BackgroundWork.isUnrestricted(context)
        notifications = FirstRunPermissions.notificationsAllowed(context)
        // Nothing needs undoing on pause, but LifecycleResumeEffect requires its block to end with
        // onPauseOrDispose.
        onPauseOrDispose {}
    }
    // A refused request (or one the system no longer shows) leads to the app's settings.
    val notificationRequest = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The launcher's own granted result is ignored and the flag is read again from the same
        // check used elsewhere, so all three places agree on what counts as allowed.
        notifications = FirstRunPermissions.notificationsAllowed(context)
        if (!notifications) openAppSettings(context)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(stringResource(R.string.perm_title), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
        Text(
            stringResource(R.string.perm_subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        PermissionCard(Icons.Filled.BatteryFull, R.string.perm_background_title, R.string.perm_background_desc, background)
        // This flag only changes on resume, so the button disappears after the user comes back
        // from the settings page with the restriction lifted.
        if (!background) {
            // The button only opens settings and sets nothing itself; the result is picked up by
            // the resume effect.
            Button(onClick = { BackgroundWork.openSettings(context) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.perm_allow_background))
            }
        }
        PermissionCard(Icons.Filled.Notifications, R.string.perm_notifications_title, R.string.perm_notifications_desc, notifications)
        if (!notifications) {
            Button(
                onClick = {
                    if (Build.VERSION.SDK_INT >= 33) {
                        // POST_NOTIFICATIONS is a runtime permission only from API 33, so only
                        // there can the system dialog be shown.
                        notificationRequest.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        // Below API 33 there is no runtime request to launch, so the app's
                        // settings page is the only place to change notifications.
                        openAppSettings(context)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.perm_allow_notifications))
            }
        }
        // Done and skip below both call onDone without checking either flag, so the user can leave
        // with neither granted.
        Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.perm_done)) }
        TextButton(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.perm_skip)) }
    }
}

@Composable
private fun PermissionCard(icon: ImageVector, titleRes: Int, descriptionRes: Int, granted: Boolean) {
    // The card only shows state. Its grant button is placed after it by the caller, so the card
    // never triggers a grant itself.
    GlassPanel(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Icon(icon, null, Modifier.size(28.dp), tint = MaterialTheme.colorScheme.primary)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(stringResource(titleRes), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                Text(
                    stringResource(descriptionRes),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // When granted is false nothing is added, so a missing grant shows only through
                // the caller's button.
                if (granted) {
                    Text(stringResource(R.string.perm_granted), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}

private fun openAppSettings(context: Context) {
    // The package URI opens this app's own details page. FLAG_ACTIVITY_NEW_TASK lets startActivity
    // work even when the context passed in is not an Activity.
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}

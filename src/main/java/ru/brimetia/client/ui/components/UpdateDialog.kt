package ru.brimetia.client.ui.components

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import ru.brimetia.client.R
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.UpdateError
import ru.brimetia.client.update.UpdateState

/** The offered release: its notes and where the update stands, "update" and "later". */
@Composable
fun UpdateDialog(release: AppRelease, state: UpdateState, onUpdate: () -> Unit, onLater: () -> Unit) {
    AlertDialog(
        onDismissRequest = onLater,
        confirmButton = { UpdateButton(release, state, onUpdate) },
        dismissButton = {
            TextButton(onClick = onLater) { Text(stringResource(R.string.update_later)) }
        },
        title = { Text(stringResource(R.string.update_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                val notes = release.notes(isRussianUi())
                if (notes.isNotBlank()) Text(notes, style = MaterialTheme.typography.bodyMedium)
                UpdateStatus(release, state)
            }
        },
    )
}

/** True when the UI speaks Russian, which picks the release notes' language. */
@Composable
fun isRussianUi(): Boolean = LocalConfiguration.current.locales[0].language == "ru"

/**
 * Where the update of this release stands: the download with its progress, the install
 * permission, the install, or the failure. Before it starts (or for another release's state) it
 * says that the VPN disconnects during the update.
 */
@Composable
fun UpdateStatus(release: AppRelease, state: UpdateState) {
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    when (val current = state.takeIf { it.versionCode == release.versionCode }) {
        is UpdateState.Downloading -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.update_downloading), color = onSurfaceVariant)
            LinearProgressIndicator(progress = { current.progress }, modifier = Modifier.fillMaxWidth())
        }
        is UpdateState.NeedsPermission -> Text(stringResource(R.string.update_permission), color = onSurfaceVariant)
        is UpdateState.Installing -> Text(stringResource(R.string.update_installing), color = onSurfaceVariant)
        is UpdateState.Failed -> Text(
            stringResource(
                when (current.error) {
                    UpdateError.NETWORK -> R.string.update_error_network
                    UpdateError.CORRUPT -> R.string.update_error_corrupt
                    UpdateError.SIGNATURE -> R.string.update_error_signature
                    UpdateError.NOT_NEWER -> R.string.update_error_not_newer
                    UpdateError.INSTALL -> R.string.update_error_install
                },
            ),
            color = MaterialTheme.colorScheme.error,
        )
        else -> Text(stringResource(R.string.update_vpn_notice), color = onSurfaceVariant)
    }
}

/**
 * "Update" (or "try again" after a failure) starts the update through onClick. While the update
 * downloads or installs it is disabled. When installs from this app still have to be allowed, it
 * opens that setting; once allowed, it starts the update again, which reuses the verified download.
 */
@Composable
fun UpdateButton(release: AppRelease, state: UpdateState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val current = state.takeIf { it.versionCode == release.versionCode }
    var canInstall by remember { mutableStateOf(context.packageManager.canRequestPackageInstalls()) }
    // Asked again on each resume: the user comes back from the setting that allows installs.
    LifecycleResumeEffect(Unit) {
        canInstall = context.packageManager.canRequestPackageInstalls()
        onPauseOrDispose {}
    }
    val needsPermission = current is UpdateState.NeedsPermission && !canInstall
    Button(
        onClick = {
            if (needsPermission) {
                context.startActivity(
                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName)),
                )
            } else {
                onClick()
            }
        },
        modifier = modifier,
        enabled = current !is UpdateState.Downloading && current !is UpdateState.Installing,
    ) {
        Text(
            stringResource(
                when {
                    needsPermission -> R.string.update_permission_button
                    current is UpdateState.Failed -> R.string.update_retry
                    else -> R.string.update_now
                },
            ),
        )
    }
}

/** The release a state concerns; Idle concerns none. */
private val UpdateState.versionCode: Int?
    get() = when (this) {
        is UpdateState.Downloading -> versionCode
        is UpdateState.NeedsPermission -> versionCode
        is UpdateState.Installing -> versionCode
        is UpdateState.Failed -> versionCode
        UpdateState.Idle -> null
    }

package ru.brimetia.client.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.ui.components.UpdateButton
import ru.brimetia.client.ui.components.UpdateStatus
import ru.brimetia.client.ui.components.isRussianUi
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.UpdateState

/**
 * This build is no longer supported. With a known release: its notes, where the update stands and
 * the update button. Without one: a button to the public download page.
 */
@Composable
fun ForceUpdateScreen(release: AppRelease?, state: UpdateState, onUpdate: (AppRelease) -> Unit) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Filled.SystemUpdate, null, Modifier.size(64.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(24.dp))
        Text(
            stringResource(R.string.force_update_title),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            stringResource(R.string.force_update_desc),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        if (release != null) {
            val notes = release.notes(isRussianUi())
            if (notes.isNotBlank()) {
                Spacer(Modifier.height(16.dp))
                Text(notes, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)
            }
            Column(Modifier.fillMaxWidth()) { UpdateStatus(release, state) }
            Spacer(Modifier.height(24.dp))
            UpdateButton(release, state, { onUpdate(release) }, Modifier.fillMaxWidth())
        } else {
            Spacer(Modifier.height(24.dp))
            Button(onClick = { openDownloadPage(context) }, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.update_now))
            }
        }
    }
}

/** Opening the page is best effort: without an app for the link, the button does nothing. */
private fun openDownloadPage(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Endpoints.publicBase() + "/download/apk")))
    } catch (e: Throwable) {
    }
}

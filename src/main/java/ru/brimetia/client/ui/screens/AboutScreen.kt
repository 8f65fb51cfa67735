/*
 * Shows a static about page: the app name and description, then the installed app version and the
 * Xray core version, each inside a GlassPanel below a transparent top bar. Both versions are
 * computed in remember blocks, so recomposition does not query the package manager or the core
 * again. A failing lookup falls back to a fixed string or to the error label instead of throwing.
 * The private VersionRow lays out the label and value for both version panels.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import libv2ray.Libv2ray
import ru.brimetia.client.R

/**
 * About: the app's name and description, the installed version and the Xray core version, each
 * in its own glass panel, under a top bar with a back button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Both versions are read once. "2.0.0" stands when the package lookup fails or has no name.
    val appVersion = remember {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        } ?: "2.0.0"
    }
    // The error label stands when the core call throws.
    val coreError = stringResource(R.string.status_error)
    // Libv2ray.checkVersionX runs at most once while this screen stays composed, and any Exception
    // yields the label read just above. That label has to be resolved outside remember, because
    // stringResource is composable and cannot be called inside the remember block.
    val coreVersion = remember {
        try {
            Libv2ray.checkVersionX()
        } catch (e: Exception) {
            coreError
        }
    }
    // The Scaffold and its top bar are both transparent, so whatever is drawn behind this screen
    // shows through.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_about)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.action_back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The first panel holds only the app's name and description from resources; the two
            // panels below reuse VersionRow.
            GlassPanel(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(16.dp)) {
                    Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
                    Spacer(Modifier.height(4.dp))
                    Text(stringResource(R.string.about_description), style = MaterialTheme.typography.bodyMedium)
                }
            }
            GlassPanel(Modifier.fillMaxWidth()) { VersionRow(R.string.label_app_version, appVersion) }
            GlassPanel(Modifier.fillMaxWidth()) { VersionRow(R.string.label_core_version, coreVersion) }
        }
    }
}

/**
 * A label in the primary color sits above its value, padded by 16 dp; both version panels use it.
 */
@Composable
private fun VersionRow(labelRes: Int, version: String) {
    Column(Modifier.padding(16.dp)) {
        Text(
            stringResource(labelRes),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
        Spacer(Modifier.height(4.dp))
        Text(version, style = MaterialTheme.typography.bodyLarge)
    }
}

/*
 * Builds the downloads dialog and the helpers that open or share the public site and its cabinet
 * pages. Every URL is derived from Endpoints.publicBase(): the downloads anchor, the bare site
 * address shown to the user, and the cabinet path with an optional login or signup fragment. The
 * dialog lets the user open the downloads page, copy its link, or share it through the system
 * chooser. Cabinet pages go through openInBrowserTab, which tries a Custom Tab first and then a
 * plain VIEW intent. In openDownloads and openInBrowserTab, a failed launch ends in a short toast.
 */
package ru.brimetia.client.ui.components

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R
import ru.brimetia.client.data.endpoints.Endpoints

/**
 * The context is read here, during composition, because the click lambdas below are not composable
 * and cannot read LocalContext themselves. The confirm button shares the link, and the dismiss
 * button only calls onDismiss.
 */
@Composable
fun DownloadsDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { shareDownloads(context) }) {
                Text(stringResource(R.string.downloads_share))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.dialog_done))
            }
        },
        title = {
            Text(text = stringResource(R.string.downloads_title))
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = stringResource(R.string.downloads_desc),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The text shows the host without its scheme, while a tap opens the full
                        // downloads URL with its fragment. The click label gives accessibility
                        // services a description of the action.
                        Text(
                            text = getSiteAddress(),
                            modifier = Modifier
                                .weight(1f)
                                .clickable(
                                    onClickLabel = stringResource(R.string.downloads_open_site),
                                    role = Role.Button,
                                    onClick = { openDownloads(context) },
                                )
                                .padding(start = 14.dp, top = 14.dp, bottom = 14.dp),
                            color = MaterialTheme.colorScheme.primary,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleSmall.copy(textDecoration = TextDecoration.Underline),
                        )
                        // The full downloads URL is copied to the clipboard as plain text, not the
                        // shorter address shown beside it. A toast then confirms the copy.
                        IconButton(onClick = {
                            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setPrimaryClip(ClipData.newPlainText("AcmeTunnel", getDownloadsUrl()))
                            Toast.makeText(context, R.string.downloads_link_copied, Toast.LENGTH_SHORT).show()
                        }) {
                            Icon(Icons.Default.ContentCopy, stringResource(R.string.downloads_copy_link))
                        }
                    }
                }
                // Each platform key is passed to platformIcon to choose the icon. The visible name
                // and description come from the two string resources.
                PlatformLine("windows", R.string.platform_windows, R.string.downloads_windows)
                PlatformLine("linux", R.string.platform_linux, R.string.downloads_linux)
                PlatformLine("android", R.string.platform_android, R.string.downloads_android)
                Text(
                    text = stringResource(R.string.downloads_then_key),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}

/**
 * Lays out one platform row: a 22 dp icon tinted with the primary colour, then the platform name
 * above a smaller description. The icon has no content description, so screen readers read only
 * the text.
 */
@Composable
private fun PlatformLine(platform: String, @StringRes nameRes: Int, @StringRes descRes: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            imageVector = platformIcon(platform),
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                text = stringResource(nameRes),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = stringResource(descRes),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
/**
 * The fragment is appended straight to the public base. Browsers keep the part after the hash on
 * the client and do not send it in the HTTP request.
 */
fun getDownloadsUrl(): String = Endpoints.publicBase() + "/#downloads"

/**
 * substringAfter returns the whole string when the delimiter is missing. A base without "://" is
 * therefore shown unchanged.
 */
fun getSiteAddress(): String = Endpoints.publicBase().substringAfter("://")

/**
 * Starts a VIEW intent for the downloads URL. If no activity can handle it, startActivity throws,
 * and the catch shows the no-browser toast instead of crashing.
 */
fun openDownloads(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadsUrl())))
    } catch (e: Exception) {
        Toast.makeText(context, R.string.downloads_no_browser, Toast.LENGTH_SHORT).show()
    }
}

fun shareDownloads(context: Context) {
    // The downloads URL is formatted into a localized message, so the shared text carries more
    // than the bare link.
    val text = context.getString(R.string.downloads_share_text, getDownloadsUrl())
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // The chooser is titled with the same string as the dialog's share button. It lets the user
    // pick any app that accepts plain text.
    context.startActivity(Intent.createChooser(send, context.getString(R.string.downloads_share)))
}


fun getCabinetUrl(): String = Endpoints.publicBase() + "/cabinet/"

/**
 * A non-null token is appended as a login fragment, giving getCabinetUrl() + "#login=" + token. A
 * null token opens the plain cabinet URL, and both cases share the browser fallback chain.
 */
fun openCabinet(context: Context, token: String? = null) {
    val base = getCabinetUrl()
    val url = if (token != null) "$base#login=$token" else base
    openInBrowserTab(context, url)
}

/**
 * Uses the cabinet URL with a signup fragment and the same Custom Tab fallback as openCabinet.
 */
fun openCabinetSignup(context: Context) {
    openInBrowserTab(context, "${getCabinetUrl()}#signup")
}

/**
 * Launch failures are reported to the user only as a toast. First it tries a Custom Tab started
 * with its animation bundle. Any exception there falls back to a plain VIEW intent, and a second
 * failure shows the no-browser toast.
 */
private fun openInBrowserTab(context: Context, url: String) {
    val uri = Uri.parse(url)
    try {
        val tab = CustomTabsIntent.Builder().build()
        // The URI is set on the built Custom Tabs intent itself, so the startActivity call below
        // opens this URL in the tab.
        tab.intent.data = uri
        context.startActivity(tab.intent, tab.startAnimationBundle)
    } catch (_: Exception) {
        // Custom Tabs unavailable: fall back to any browser.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (_: Exception) {
            Toast.makeText(context, R.string.downloads_no_browser, Toast.LENGTH_SHORT).show()
        }
    }
}

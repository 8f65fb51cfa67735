/*
 * Builds the account tab from the view model's account state and unread count, plus a device list
 * that this screen fetches for itself on entry. The cards only raise flags: to show the profile
 * editor, the QR, the downloads or a confirmation. The dialogs drawn after the Scaffold read those
 * flags. Removal and reissue run in the screen's coroutine scope through suspend helpers that
 * receive the MutableState holders themselves, so they can set the shared busy flag, replace the
 * device list, show a snackbar and close their dialog. Every string those coroutines need is
 * resolved earlier, during composition.
 */
package ru.brimetia.client.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountState
import ru.brimetia.client.data.api.DeviceInfo
import ru.brimetia.client.data.api.ProfileUpdate
import ru.brimetia.client.domain.AccessKey
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.DownloadsDialog
import ru.brimetia.client.ui.components.KeyQrDialog
import ru.brimetia.client.ui.components.NoticesBell
import ru.brimetia.client.ui.components.SectionCard
import ru.brimetia.client.ui.components.SectionTitle
import ru.brimetia.client.ui.components.deviceSeenText
import ru.brimetia.client.ui.components.platformIcon
import ru.brimetia.client.ui.components.platformName
import ru.brimetia.client.ui.components.shareKey
import ru.brimetia.client.util.FormatKt

/**
 * Account tab: the subscription with its expiry, traffic and offer, the profile and e-mail
 * sign-in, the access key with the steps to add a device, the devices with removal and reissue,
 * and the web cabinet.
 */
@Composable
fun AccountScreen(model: MainViewModel, onOpenPayment: () -> Unit, onOpenNotices: () -> Unit) {
    // The scope belongs to the screen rather than to any dialog, so closing a dialog does not
    // cancel a request already started; leaving the screen does.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // Both flows are collected only while the lifecycle is at least started, and each new account
    // state recomposes every card below.
    val account by model.accountState.collectAsStateWithLifecycle()
    val unread by model.unreadNotices.collectAsStateWithLifecycle()
    // This is kept as a MutableState object rather than a delegate because the suspend helpers
    // write it directly; it holds whatever list the load below or a helper wrote last.
    val devices = remember { mutableStateOf<List<DeviceInfo>>(emptyList()) }
    // Only a failed load raises this flag, and nothing in this screen lowers it again, so the
    // error line stays for as long as the screen is composed.
    var devicesFailed by remember { mutableStateOf(false) }
    // One busy flag for the reissue and removal dialogs: only one of them is open at a time.
    val busy = remember { mutableStateOf(false) }
    // The confirmation flags use remember, not rememberSaveable, so an open confirmation is
    // dropped when the activity is recreated, while the profile, QR and downloads flags below
    // survive it.
    val confirmReissue = remember { mutableStateOf(false) }
    val confirmRemove = remember { mutableStateOf<DeviceInfo?>(null) }
    var showProfile by rememberSaveable { mutableStateOf(false) }
    var showQr by rememberSaveable { mutableStateOf(false) }
    var showDownloads by rememberSaveable { mutableStateOf(false) }
    // These are resolved here because stringResource is composable and cannot be called from the
    // coroutines that show these messages.
    val msgKeyCopied = stringResource(R.string.msg_key_copied)
    val msgReissueDone = stringResource(R.string.account_reissue_done)
    val msgRemoved = stringResource(R.string.account_device_removed)
    val msgChangeFailed = stringResource(R.string.account_devices_change_failed)

    // Keyed on Unit, the load runs once each time the screen enters composition, not on
    // recomposition; success replaces the list, and failure keeps the empty list and raises the
    // flag.
    LaunchedEffect(Unit) {
        model.account.getDevices()
            .onSuccess { devices.value = it.devices }
            .onFailure { devicesFailed = true }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbar) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { pad ->
        Column(Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState())) {
            GlassTabHeader(stringResource(R.string.tab_account)) { NoticesBell(unread, onOpenNotices) }
            Column(
                Modifier.padding(start = 20.dp, end = 20.dp, bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                SubscriptionCard(account, onOpenPayment)
                ProfileCard(account, onEdit = { showProfile = true }, onEmailLogin = model::openEmailLogin)
                // The key block appears only when the account has a restore code. Copy receives
                // the formatted key from AddDeviceBlock and puts it on the clipboard with the same
                // text as its label, while share gets the raw key.
                account.restoreCode?.let { key ->
                    AddDeviceBlock(
                        key,
                        onWhereDownload = { showDownloads = true },
                        onCopy = {
                            context.getSystemService(ClipboardManager::class.java)
                                ?.setPrimaryClip(ClipData.newPlainText(it, it))
                            scope.launch { showKeyCopiedMessage(snackbar, msgKeyCopied) }
                        },
                        onShowQr = { showQr = true },
                        onShare = { shareKey(context, it) },
                    )
                }
                // The card's callbacks only open a confirmation; the request itself is sent from
                // the dialog's button.
                DevicesCard(
                    devices.value,
                    devicesFailed,
                    account.deviceLimit,
                    onRemove = { confirmRemove.value = it },
                    onReissue = { confirmReissue.value = true },
                )
                SectionCard(Modifier.fillMaxWidth()) {
                    SectionTitle(stringResource(R.string.account_section_more))
                    LinkRow(
                        Icons.AutoMirrored.Filled.OpenInNew,
                        stringResource(R.string.account_cabinet),
                        stringResource(R.string.account_cabinet_desc),
                    ) { scope.launch { openCabinetWithToken(context, model) } }
                }
            }
        }
    }

    // showProfile is saveable, so the editor reopens after recreation, and its fields are restored
    // by rememberSaveable inside it.
    if (showProfile) {
        ProfileDialog(account, { model.account.updateProfile(it) }, { showProfile = false })
    }
    val key = account.restoreCode
    // The key is checked as well: if the restore code becomes null while showQr is true, the QR
    // dialog disappears and comes back only when a key returns.
    if (showQr && key != null) {
        KeyQrDialog(key) { showQr = false }
    }
    if (showDownloads) {
        DownloadsDialog { showDownloads = false }
    }
    // Its one button is disabled, and the dialog cannot be dismissed, while the busy flag it
    // shares with the removal dialog is set.
    if (confirmReissue.value) {
        ConfirmDialog(
            title = stringResource(R.string.account_reissue_title),
            text = stringResource(R.string.account_reissue_desc),
            busy = busy.value,
            onDismiss = { confirmReissue.value = false },
        ) {
            TextButton(
                onClick = {
                    scope.launch {
                        reissueSubscriptionAndNotify(model, busy, snackbar, msgReissueDone, devices, msgChangeFailed, confirmReissue)
                    }
                },
                enabled = !busy.value,
            ) { Text(stringResource(R.string.account_reissue_confirm)) }
        }
    }
    // The device to remove doubles as the open flag: a non-null value shows the dialog for that
    // device, and null closes it.
    confirmRemove.value?.let { device ->
        ConfirmDialog(
            title = stringResource(R.string.account_device_remove_title),
            text = stringResource(R.string.account_device_remove_desc),
            busy = busy.value,
            onDismiss = { confirmRemove.value = null },
        ) {
            // "Remove a lost device" also reissues the subscription, so the lost device's copy
            // stops working.
            for (reissue in listOf(false, true)) {
                // Each button passes its own reissue value; both are disabled while either request
                // runs, so a second removal cannot start.
                TextButton(
                    onClick = {
                        scope.launch {
                            removeDeviceAndNotify(model, device, reissue, busy, snackbar, msgRemoved, devices, msgChangeFailed, confirmRemove)
                        }
                    },
                    enabled = !busy.value,
                ) {
                    // The lost-device button is tinted with the error color to set it apart from
                    // plain removal.
                    if (reissue) {
                        Text(stringResource(R.string.account_device_remove_lost), color = MaterialTheme.colorScheme.error)
                    } else {
                        Text(stringResource(R.string.account_device_remove))
                    }
                }
            }
        }
    }
}

/**
 * Removes [device], optionally reissuing the subscription, and reports the outcome. As in
 * [reissueSubscriptionAndNotify], the dialog stays open and busy until the snackbar is dismissed.
 */
private suspend fun removeDeviceAndNotify(
    vm: MainViewModel,
    device: DeviceInfo,
    reissue: Boolean,
    busy: MutableState<Boolean>,
    snackbar: SnackbarHostState,
    msgRemoved: String,
    devices: MutableState<List<DeviceInfo>>,
    msgChangeFailed: String,
    confirmRemove: MutableState<DeviceInfo?>,
) {
    // The flag is raised before the request, so both action buttons and Cancel stay disabled for
    // the request's whole duration.
    busy.value = true
    // On success the list is replaced by the one in the result, so the removed device disappears
    // without another fetch; on failure the list is left as it was.
    vm.account.removeDevice(device.id, reissue)
        .onSuccess {
            devices.value = it.devices
            snackbar.showSnackbar(msgRemoved)
        }
        .onFailure { snackbar.showSnackbar(msgChangeFailed) }
    // Both resets run after either branch, so a failure also closes the dialog; if the scope is
    // cancelled during the request or the snackbar, these lines are skipped.
    busy.value = false
    confirmRemove.value = null
}

/** Used share of the traffic limit, from 0 to 1; 0 when the traffic is unlimited. */
private fun trafficUsageFraction(account: AccountState): Float =
    if (account.trafficLimitBytes > 0) {
        (account.trafficUsedBytes.toFloat() / account.trafficLimitBytes).coerceIn(0f, 1f)
    } else {
        // A zero or negative limit gives zero. For example, 12 GB used of a 10 GB limit gives 1.2,
        // which is clamped to 1, and 3 GB of 10 GB gives 0.3.
        0f
    }

/** The account's discount offer: its percent and, when set, the day it runs until. */
@Composable
fun OfferLine(percent: Int, expiresAt: String?) {
    Column {
        // The label, a minus sign and the percent are joined in code, so a percent of 15 reads as
        // the label followed by −15%.
        Text(
            "${stringResource(R.string.account_offer)} −$percent%",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
        )
        // As with expireAt, take(10) keeps the first ten characters, and a shorter string is shown
        // whole; no date line appears when expiresAt is null.
        expiresAt?.take(10)?.let {
            Text(
                stringResource(R.string.account_offer_until, it),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
private fun SubscriptionCard(account: AccountState, onOpenPayment: () -> Unit) {
    // Resources are read here because FormatKt.formatBytes takes them as an argument.
    val resources = LocalContext.current.resources
    SectionCard(Modifier.fillMaxWidth()) {
        SectionTitle(stringResource(R.string.account_section_subscription))
        // Any state other than the three known ones shows as new.
        Text(
            stringResource(
                when (account.state) {
                    "active" -> R.string.sub_state_active
                    "trial" -> R.string.sub_state_trial
                    "expired" -> R.string.sub_state_expired
                    else -> R.string.sub_state_new
                },
            ),
            fontWeight = FontWeight.SemiBold,
        )
        // Only the date part of expireAt is shown.
        account.expireAt?.take(10)?.let { Text(stringResource(R.string.account_paid_until, it)) }
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.account_traffic), style = MaterialTheme.typography.labelLarge)
        val used = FormatKt.formatBytes(resources, account.trafficUsedBytes)
        // With a positive limit, the bar and the used-of-limit line are shown; a zero or negative
        // limit counts as unlimited, and only the used amount is printed.
        if (account.trafficLimitBytes > 0) {
            LinearProgressIndicator(
                progress = { trafficUsageFraction(account) },
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            )
            Text(stringResource(R.string.account_traffic_value, used, FormatKt.formatBytes(resources, account.trafficLimitBytes)))
        } else {
            Text("${stringResource(R.string.account_traffic_unlimited)} · ${stringResource(R.string.account_traffic_used, used)}")
        }
        account.offer?.let {
            Spacer(Modifier.height(8.dp))
            OfferLine(it.percent, it.expires_at)
        }
        Spacer(Modifier.height(8.dp))
        Button(onClick = onOpenPayment, modifier = Modifier.fillMaxWidth()) {
            // Only the active state offers to extend; trial, expired and any other state offer to
            // buy.
            Text(stringResource(if (account.state == "active") R.string.account_extend else R.string.account_buy))
        }
    }
}

@Composable
private fun ProfileCard(account: AccountState, onEdit: () -> Unit, onEmailLogin: () -> Unit) {
    val profile = account.profile
    SectionCard(Modifier.fillMaxWidth()) {
        SectionTitle(stringResource(R.string.account_management_heading))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A blank name counts as absent, so the placeholder and its hint are shown
                // instead.
                val name = profile.display_name?.takeIf { it.isNotBlank() }
                Text(name ?: stringResource(R.string.account_name_empty), fontWeight = FontWeight.SemiBold)
                if (name == null) {
                    Text(
                        stringResource(R.string.account_name_empty_desc),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The stored handle has no @, so one is prepended; a blank handle shows nothing.
                profile.telegram?.takeIf { it.isNotBlank() }?.let { Text("@$it") }
            }
            TextButton(onClick = onEdit) { Text(stringResource(R.string.account_edit)) }
        }
        LinkRow(
            Icons.Filled.Email,
            stringResource(R.string.account_sign_in_email),
            stringResource(R.string.account_sign_in_email_desc),
            onEmailLogin,
        )
    }
}

/**
 * The access key with copy, QR and share, and the steps to add another device, shown on demand:
 * install the app (with where to download it), then sign in there with this key.
 */
@Composable
private fun AddDeviceBlock(
    key: String,
    onWhereDownload: () -> Unit,
    onCopy: (String) -> Unit,
    onShowQr: () -> Unit,
    onShare: (String) -> Unit,
) {
    // This is saveable, so the steps stay open across recreation; the block starts collapsed.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // The formatted key is displayed and copied, while the QR dialog and share work from the raw
    // key.
    val shown = AccessKey.format(key)
    SectionCard(Modifier.fillMaxWidth()) {
        SectionTitle(stringResource(R.string.account_add_device))
        Text(
            stringResource(R.string.account_add_device_summary),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                shown,
                modifier = Modifier.weight(1f),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium.copy(fontFamily = FontFamily.Monospace),
            )
            IconButton(onClick = { onCopy(shown) }) { Icon(Icons.Filled.ContentCopy, stringResource(R.string.key_copy)) }
            IconButton(onClick = onShowQr) { Icon(Icons.Filled.QrCode2, stringResource(R.string.key_show_qr)) }
            IconButton(onClick = { onShare(key) }) { Icon(Icons.Filled.Share, stringResource(R.string.key_share)) }
        }
        // The install step and the key step appear only while the block is expanded, with the
        // download help between them.
        if (expanded) {
            AddDeviceStep(1, R.string.account_add_step_install, R.string.account_add_step_install_desc)
            TextButton(onClick = onWhereDownload) { Text(stringResource(R.string.account_add_where_download)) }
            AddDeviceStep(2, R.string.account_add_step_key, R.string.account_add_step_key_desc)
        }
        TextButton(onClick = { expanded = !expanded }) {
            Text(stringResource(if (expanded) R.string.account_add_device_expanded else R.string.account_add_device_collapsed))
        }
    }
}

@Composable
private fun AddDeviceStep(number: Int, @StringRes title: Int, @StringRes desc: Int) {
    Row(Modifier.padding(vertical = 4.dp)) {
        Text("$number.", fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(stringResource(title))
            Text(stringResource(desc), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun DevicesCard(
    devices: List<DeviceInfo>,
    failed: Boolean,
    limit: Int,
    onRemove: (DeviceInfo) -> Unit,
    onReissue: () -> Unit,
) {
    SectionCard(Modifier.fillMaxWidth()) {
        SectionTitle(stringResource(R.string.account_section_devices))
        // The count comes from the loaded list, so two devices with a limit of 3 read 2/3, and a
        // failed load reads 0/3.
        Text(
            stringResource(R.string.account_devices_count, "${devices.size}/$limit"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        if (failed) {
            Text(stringResource(R.string.account_devices_load_failed), color = MaterialTheme.colorScheme.error)
        }
        devices.forEach { device ->
            Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(platformIcon(device.platform), contentDescription = null)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // A blank model name falls back to the platform's localized name.
                    Text(device.model.ifBlank { platformName(device.platform) })
                    // The current device gets the this-device label; the others show their
                    // last-seen text.
                    Text(
                        if (device.current) stringResource(R.string.account_device_this) else deviceSeenText(device),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // This device is not removed from here.
                if (!device.current) {
                    TextButton(onClick = { onRemove(device) }) { Text(stringResource(R.string.account_device_remove)) }
                }
            }
        }
        // Reissue stays available whether or not the device list loaded.
        OutlinedButton(onClick = onReissue, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.account_reissue), textAlign = TextAlign.Center)
        }
    }
}

@Composable
private fun LinkRow(icon: ImageVector, title: String, desc: String, onClick: () -> Unit) {
    // clickable comes before padding, so the touch area includes the vertical padding.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative: the title beside it already names the action.
        Icon(icon, contentDescription = null)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(title)
            Text(desc, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** A confirmation with its actions, and Cancel; nothing closes it while busy. */
@Composable
private fun ConfirmDialog(
    title: String,
    text: String,
    busy: Boolean,
    onDismiss: () -> Unit,
    actions: @Composable () -> Unit,
) {
    // Both the outside tap and Cancel are blocked while busy. The actions are stacked in an
    // end-aligned column, which is how the two removal buttons sit one above the other.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = { Column(horizontalAlignment = Alignment.End) { actions() } },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy) { Text(stringResource(R.string.dialog_cancel)) }
        },
        title = { Text(title) },
        text = { Text(text) },
    )
}

/** Name and Telegram editor; Save stays off while the Telegram name is not a valid one. */
@Composable
private fun ProfileDialog(
    account: AccountState,
    onSave: suspend (ProfileUpdate) -> Result<Unit>,
    onDismiss: () -> Unit,
) {
    // This scope is tied to the dialog: when onDismiss removes the dialog from composition, any
    // save still running in this scope is cancelled.
    val scope = rememberCoroutineScope()
    // The name is saveable and seeded from the profile only on first composition, so later account
    // updates do not overwrite what the user is typing.
    val name = rememberSaveable { mutableStateOf(account.profile.display_name.orEmpty()) }
    // The stored handle has no "@". It is shown with one, and normalizeTelegram strips it again.
    var tgHandle by rememberSaveable { mutableStateOf(account.profile.telegram?.let { "@$it" }.orEmpty()) }
    val busy = remember { mutableStateOf(false) }
    val failed = remember { mutableStateOf(false) }
    // null when a handle is entered but is not a valid username
    val tg = normalizeTelegram(tgHandle)
    // Save needs a non-null normalized handle and no save in progress, and an outside tap is
    // ignored while a save runs.
    AlertDialog(
        onDismissRequest = { if (!busy.value) onDismiss() },
        confirmButton = {
            TextButton(
                onClick = { scope.launch { saveProfileAndDismiss(onSave, tg, onDismiss, busy, name, failed) } },
                enabled = tg != null && !busy.value,
            ) { Text(stringResource(R.string.dialog_save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !busy.value) { Text(stringResource(R.string.dialog_cancel)) }
        },
        title = { Text(stringResource(R.string.name_title)) },
        text = {
            Column {
                // Input past 64 characters is cut off, pasted text included.
                OutlinedTextField(
                    value = name.value,
                    onValueChange = { name.value = it.take(64) },
                    label = { Text(stringResource(R.string.name_field)) },
                    singleLine = true,
                )
                // The handle is capped at 40 characters; the error hint and error state appear
                // whenever the normalized handle is null.
                OutlinedTextField(
                    value = tgHandle,
                    onValueChange = { tgHandle = it.take(40) },
                    label = { Text(stringResource(R.string.telegram_field)) },
                    placeholder = { Text("@username") },
                    supportingText = if (tg == null) {
                        { Text(stringResource(R.string.telegram_invalid)) }
                    } else null,
                    isError = tg == null,
                    singleLine = true,
                )
                // The message shows once failed is set; saveProfileAndDismiss is the only code
                // that receives this holder.
                if (failed.value) {
                    Text(stringResource(R.string.profile_save_failed), color = MaterialTheme.colorScheme.error)
                }
            }
        },
    )
}

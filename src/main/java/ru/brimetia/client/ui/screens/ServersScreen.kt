/*
 * Draws the servers tab in Compose and connects its controls to MainViewModel and
 * VpnConnectionManager. ServersScreen collects the view model's flows, then shows the expired
 * panel, the empty panel or ServersContent, and hands down a list that is filtered by the
 * favourites tab, ordered by the chosen sort and grouped by subscription. ServersContent builds a
 * lazy list: the header with the sort menu, the favourite tabs, the grouped ServerRow items, and
 * SelectedServerFooter, which is either pinned below the list or placed as its last item. The
 * plain functions near the end hold the logic that click handlers and coroutines run, so snackbar
 * strings are resolved during composition and passed to them. A connect that needs VPN consent
 * launches the system dialog, and serversScreenHeader finishes it when the result arrives.
 */
package ru.brimetia.client.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.theme.LimonDanger
import ru.brimetia.client.theme.LimonSuccess
import ru.brimetia.client.theme.LimonWarning
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.ServerTexts.formatBitrate
import ru.brimetia.client.ui.components.ServerTexts.serverDisplayName
import ru.brimetia.client.ui.components.ServerTexts.serverFlag
import ru.brimetia.client.ui.components.pingColor

/**
 * The servers tab: the list of servers grouped by subscription, with sorting, the favourites tab,
 * ping and refresh, and the selected-server footer; an expired account sees the renew panel and an
 * account without servers the empty panel.
 */
@Composable
fun ServersScreen(model: MainViewModel, onOpenPayment: () -> Unit) {
    // Needed outside composition by VpnService.prepare and by VpnConnectionManager connect and
    // disconnect in toggleConnection and startConnection.
    val context = LocalContext.current
    // Tied to this composition, so snackbar and trial coroutines launched from it are cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // One host serves every snackbar on this screen: refresh results, the switch notice, the speed
    // offer, the permission message and the trial result.
    val snackbarHostState = remember { SnackbarHostState() }
    // Delegated with by because only this function reads the account, for its state text and
    // trialAvailable.
    val account by model.accountState.collectAsState()
    // The following flows are kept as State holders, not delegated values, so ServersContent
    // receives the holders and reads .value where it needs them.
    val servers = model.servers.collectAsState()
    val subscriptions = model.subscriptionList.collectAsState()
    val autoSelect = model.autoSelect.collectAsState()
    val vpnState = model.vpnState.collectAsState()
    val pinging = model.pinging.collectAsState()
    val speedProgress = model.speedTestProgress.collectAsState()
    val showFavorites = model.showFavoriteServers.collectAsState()
    val favorites = model.favoriteServers.collectAsState()
    val speeds = model.serverDownloadSpeeds.collectAsState()
    val locks by model.settingLocks.collectAsState()
    // Plain remember, not saveable, so a refresh in progress is not restored after recreation. The
    // pull gesture and the header button both read and write this one flag through refresh.
    val isRefreshing = remember { mutableStateOf(false) }
    // Drives the trial button's spinner and disabled state. Nothing else in this file writes it,
    // so it follows whatever activateTrial sets.
    val isActivatingTrial = remember { mutableStateOf(false) }
    // rememberSaveable keeps the chosen order across configuration changes. An enum value such as
    // ServerSort can go into the saved state bundle.
    val sort = rememberSaveable { mutableStateOf(ServerSort.Default) }

    // Messages are resolved here, since the callbacks that show them run outside composition.
    val msgSwitching = stringResource(R.string.msg_switching_server)
    // Each of these is resolved once per composition and captured by the lambdas and functions
    // below.
    val msgRefreshed = stringResource(R.string.msg_subscription_updated)
    val msgRefreshFailed = stringResource(R.string.msg_refresh_failed)
    val msgSpeedOffer = stringResource(R.string.servers_speed_offer)
    val speedOfferAction = stringResource(R.string.servers_speed_offer_action)
    val msgVpnPermission = stringResource(R.string.msg_vpn_permission_required)
    val msgTrialActivated = stringResource(R.string.msg_trial_activated)
    val msgTrialFailed = stringResource(R.string.activate_failed)

    // The launcher has to be registered during composition. toggleConnection launches it when
    // VpnService.prepare returns a consent intent, and the result comes back here.
    val vpnPermission = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Forwards the result along with the resolved permission message, so a granted request
        // connects straight away and a refused one shows the snackbar.
        serversScreenHeader(scope, model, onOpenPayment, context, snackbarHostState, msgVpnPermission, it)
    }
    // The favourites tab lists only pinned servers; the sort then orders what is listed, and the
    // groups keep that order within each subscription.
    val listed = if (showFavorites.value) servers.value.filter { it.id in favorites.value } else servers.value
    // The sort gets the current speed map as well, so a sort that depends on speed reorders when
    // new test results arrive.
    val visibleServers = sort.value.apply(listed, speeds.value)
    // groupBy keeps both the order of first appearance of each key and the item order inside each
    // group. For example, sorted [a(sub 1), b(sub 2), c(sub 1)] gives {1: [a, c], 2: [b]}. Servers
    // with a null subscriptionId form a group of their own under the null key.
    val groups = visibleServers.groupBy { it.subscriptionId }

    // Scaffold supplies innerPadding and hosts the snackbar. The content box centres the
    // width-capped column horizontally.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { innerPadding ->
        BoxWithConstraints(
            Modifier.fillMaxSize().padding(innerPadding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Branch order matters. An expired account sees the renew panel even when it still has
            // servers. Only a non-empty full list reaches ServersContent, where locks.autoSelect
            // becomes isUpdating, onOpenPayment becomes onConnected, and the screen's shared state
            // holders are passed through.
            when {
                // The comparison ignores case, so "Expired" and "EXPIRED" also select this branch.
                // The same test guards startConnection.
                account.state.equals("expired", ignoreCase = true) ->
                    ExpiredServers(Modifier.padding(16.dp), onOpenPayment)
                // This checks the unfiltered list, so an empty favourites tab still reaches
                // ServersContent and shows its own hint there.
                servers.value.isEmpty() -> EmptyServers(
                    Modifier.padding(16.dp),
                    showTrial = account.trialAvailable,
                    trialLoading = isActivatingTrial.value,
                    onTryFree = {
                        scope.launch {
                            // A new coroutine starts on each tap. The button is disabled while
                            // isActivatingTrial is true, which keeps taps from stacking during a
                            // request.
                            activateTrial(model, snackbarHostState, msgTrialActivated, msgTrialFailed, isActivatingTrial)
                        }
                    },
                    onAction = onOpenPayment,
                )
                else -> ServersContent(
                    isUpdating = locks.autoSelect,
                    model = model,
                    scope = scope,
                    footerMessage = msgSwitching,
                    context = context,
                    onConnected = onOpenPayment,
                    vpnPermissionLauncher = vpnPermission,
                    servers = servers,
                    isChecking = autoSelect,
                    vpnState = vpnState,
                    snackbarHostState = snackbarHostState,
                    refreshDoneMessage = msgRefreshed,
                    refreshFailedMessage = msgRefreshFailed,
                    isRefreshing = isRefreshing,
                    pingingIds = pinging,
                    pingProgress = speedProgress,
                    visibleServers = visibleServers,
                    msgSpeedOffer = msgSpeedOffer,
                    speedOfferAction = speedOfferAction,
                    sort = sort,
                    showFavorites = showFavorites,
                    groups = groups,
                    subscriptions = subscriptions,
                    serverLatencies = speeds,
                    favoriteIds = favorites,
                )
            }
        }
    }
}

/**
 * Result of the VPN permission request: granted starts the connection, refused shows the message.
 */
internal fun serversScreenHeader(
    scope: CoroutineScope,
    model: MainViewModel,
    onNavigateToPayment: () -> Unit,
    context: Context,
    snackbarHostState: SnackbarHostState,
    msgPermission: String,
    result: ActivityResult,
) {
    // RESULT_OK is what the system VPN consent dialog returns when the user allows the app to
    // create a VPN. Any other code, including a dismissed dialog, counts as refused.
    if (result.resultCode == Activity.RESULT_OK) {
        // startConnection still checks account expiry and an empty server list, so a grant can end
        // in the payment screen or in nothing at all.
        startConnection(model, onNavigateToPayment, context)
    } else {
        // showSnackbar suspends until the snackbar is dismissed, so it has to run in a coroutine
        // and not in the result callback itself.
        scope.launch { showVpnPermissionMessage(snackbarHostState, msgPermission) }
    }
}

/** The panel shown in the favourites tab while no server is pinned. */
@Composable
private fun EmptyFavoritesHint() {
    // Fills the width so the hint lines up with the server rows in the list.
    GlassPanel(Modifier.fillMaxWidth()) {
        Text(
            stringResource(R.string.servers_favorites_empty),
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Shown when the account has no servers. It offers the trial when the account allows one, and
 * otherwise a single button bound to onAction.
 */
@Composable
private fun EmptyServers(
    modifier: Modifier,
    showTrial: Boolean,
    trialLoading: Boolean,
    onTryFree: () -> Unit,
    onAction: () -> Unit
) {
    // The trailing lambda runs inside the panel's centred Column, so the buttons stack under the
    // description.
    ServerStatePanel(modifier = modifier, title = stringResource(R.string.servers_empty_title), description = stringResource(R.string.servers_empty_desc)) {
        if (showTrial) {
            Button(
                onClick = onTryFree,
                modifier = Modifier.fillMaxWidth(),
                enabled = !trialLoading,
                colors = serverButtonColors()
            ) {
                // Spinner replaces the label while the trial request is running
                if (trialLoading) {
                    // A fixed 16dp size keeps the spinner small inside the button.
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.btn_try_free))
                }
            }
            // Separates the two full-width buttons.
            Spacer(Modifier.height(8.dp))
            // A text button with onSurface content, so it reads as secondary next to the filled
            // trial button. Both this button and the one without a trial call onAction.
            TextButton(
                onClick = onAction,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurface)
            ) {
                Text(stringResource(R.string.dialog_cancel))
            }
        } else {
            // Without a trial there is only one action.
            Button(
                onClick = onAction,
                modifier = Modifier.fillMaxWidth(),
                colors = serverButtonColors()
            ) {
                Text(stringResource(R.string.servers_all))
            }
        }
    }
}

/**
 * Shown for an expired account in place of the server list. Its only button calls onAction, which
 * ServersScreen binds to onOpenPayment.
 */
@Composable
private fun ExpiredServers(
    modifier: Modifier,
    onAction: () -> Unit
) {
    // Reuses the same panel layout as the empty state, so both states look alike.
    ServerStatePanel(
        modifier = modifier,
        title = stringResource(R.string.banner_expired_title),
        description = stringResource(R.string.expired_servers_hidden)
    ) {
        Button(
            onClick = onAction,
            modifier = Modifier.fillMaxWidth(),
            colors = serverButtonColors()
        ) {
            Text(stringResource(R.string.btn_renew))
        }
    }
}

/**
 * A two-segment control where false stands for all servers and true for favourites. The highlight
 * is painted with drawBehind as a single rectangle, so it can slide between the halves without any
 * relayout.
 */
@Composable
private fun FavoriteTabs(
    favoritesOnly: Boolean,
    onSelect: (Boolean) -> Unit
) {
    val colors = MaterialTheme.colorScheme
    val selectedTint = colors.secondaryContainer
    // The order of this list sets the tab order: all servers first, favourites second. This
    // matches the 0f and 1f offsets of the indicator.
    val tabs = listOf(false, true)
    // When motion is disabled, a default tween replaces the spring. A damping ratio below 1 lets
    // the spring overshoot a little before it settles.
    val motionEnabled = rememberMotionEnabled()
    // 0f keeps the indicator under the first tab, 1f moves it under the second
    val indicatorOffset by animateFloatAsState(
        targetValue = if (favoritesOnly) 1f else 0f,
        animationSpec = if (motionEnabled) {
            // StiffnessMediumLow sets the spring's speed. Together with the 0.72 damping it gives
            // a soft settle.
            spring<Float>(
                dampingRatio = 0.72f,
                stiffness = Spring.StiffnessMediumLow
            )
        } else {
            // With no arguments, tween uses Compose's default duration and easing.
            tween<Float>()
        },
        label = "favourites tab"
    )
    // IntrinsicSize.Min makes the row as tall as its tallest tab, so size.height in drawBehind
    // covers the full tab height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .glassPanel(18.dp)
            .padding(3.dp)
            .selectableGroup()
            .drawBehind {
                // drawBehind comes after padding(3.dp), so size is the inner area. With an inner
                // width of 300px each tab is 150px wide, and at offset 0.5 mid-animation the
                // highlight's left edge is at 75px.
                val tabWidth = size.width / 2
                // 15.dp matches the clip radius of each tab, so the ripple and the highlight share
                // the same corners.
                val radius = 15.dp.toPx()
                // Reads indicatorOffset only in the draw phase, so each animation frame redraws
                // without recomposing the row.
                drawRoundRect(
                    color = selectedTint,
                    topLeft = Offset(indicatorOffset * tabWidth, 0f),
                    size = Size(tabWidth, size.height),
                    cornerRadius = CornerRadius(radius, radius)
                )
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each tab is a selectable with Role.Tab inside selectableGroup, so accessibility services
        // read them as one tab group.
        tabs.forEach { tab ->
            val selected = favoritesOnly == tab
            // weight(1f) splits the width into equal halves, which is what tabWidth = size.width /
            // 2 in the draw step expects.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 32.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .selectable(
                        selected = selected,
                        role = Role.Tab,
                        onClick = { onSelect(tab) }
                    )
                    .padding(horizontal = 14.dp, vertical = 6.dp),
                contentAlignment = Alignment.Center
            ) {
                // The text colour and weight change on selection, but the highlight behind the
                // text is the indicator drawn above.
                Text(
                    text = stringResource(if (tab) R.string.servers_favorites else R.string.servers_all),
                    color = if (selected) colors.onSecondaryContainer else colors.onSurfaceVariant,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        }
    }
}

/**
 * Pinned summary of the selected server with a mode menu and a round power button. isAuto chooses
 * between the auto label and the server's name, showModeMenu turns the selector into a dropdown,
 * and state sets the power button's label and colours.
 */
@Composable
private fun SelectedServerFooter(
    entity: ServerEntity, isAuto: Boolean, showModeMenu: Boolean,
    state: VpnState, onSelectAuto: () -> Unit, onSelectServer: (ServerEntity) -> Unit, onConnectClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // Local to the footer, and reset whenever the footer leaves composition, for example when it
    // scrolls out of the lazy list.
    var menuExpanded by remember { mutableStateOf(false) }
    val displayName = serverDisplayName(entity)
    val autoPrefix = stringResource(R.string.servers_auto)
    // A blocked error counts as connected here, so the button offers disconnect. This matches
    // toggleConnection, which disconnects in that case.
    val connected = state.isActive || (state is VpnState.Error && state.blocked)
    // Precedence: connected wins, then Paused gives resume, and any other state, including an
    // unblocked error, gives connect.
    val connectText = stringResource(
        when {
            connected -> R.string.btn_disconnect
            state is VpnState.Paused -> R.string.btn_resume
            else -> R.string.home_connect
        }
    )

    // The tint is primaryContainer at 45% alpha, which sets the footer apart from the plain server
    // rows.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .glassPanel(cornerRadius = 18.dp, tint = colors.primaryContainer.copy(alpha = 0.45f))
    ) {
        Row(
            Modifier.padding(start = 8.dp, top = 6.dp, end = 6.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.weight(1f)) {
                // The server row opens the auto/manual selection menu only when switching is allowed.
                var selectorModifier: Modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                // Built step by step so that without showModeMenu the row has no click target and
                // no ripple. The arrow and the menu below use the same condition.
                if (showModeMenu) {
                    selectorModifier = selectorModifier
                        .clip(RoundedCornerShape(12.dp))
                        .clickable(
                            onClickLabel = stringResource(R.string.servers_connection_mode),
                            role = Role.Button,
                        ) { menuExpanded = true }
                }
                Row(
                    selectorModifier,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // In auto mode a null flag is passed, which ServerFlagTile draws as the Wi-Fi
                    // icon. true selects the working-server background.
                    ServerFlagTile(if (isAuto) null else serverFlag(entity), true, 34.dp)
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.servers_selected),
                            color = colors.onPrimaryContainer.copy(alpha = 0.78f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                        // One line with an ellipsis, so a long server name cannot push the power
                        // button out of the row.
                        Text(
                            text = if (isAuto) autoPrefix else displayName,
                            color = colors.onPrimaryContainer,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    // The arrow is shown only when the menu can open, so it never points at a row
                    // that does nothing on tap.
                    if (showModeMenu) {
                        Icon(
                            imageVector = Icons.Filled.ArrowDropDown,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = colors.onPrimaryContainer,
                        )
                    }
                }
                // The menu is anchored to the weighted Box around the selector, so it opens under
                // the server label.
                if (showModeMenu) {
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false },
                    ) {
                        // Choosing auto while already in auto mode only closes the menu.
                        // onSelectAuto runs only on a real change.
                        DropdownMenuItem(
                            text = {
                                Column {
                                    Text(autoPrefix)
                                    Text(
                                        text = stringResource(R.string.auto_select_desc),
                                        color = colors.onSurfaceVariant,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            },
                            onClick = {
                                menuExpanded = false
                                if (!isAuto) {
                                    onSelectAuto()
                                }
                            },
                            leadingIcon = {
                                Icon(selectionIcon(isAuto), contentDescription = null)
                            },
                        )
                        // The manual item names the shown server. It calls onSelectServer only
                        // when leaving auto mode, since that server is already the manual choice
                        // otherwise.
                        DropdownMenuItem(
                            text = { Text(displayName) },
                            onClick = {
                                menuExpanded = false
                                if (isAuto) {
                                    onSelectServer(entity)
                                }
                            },
                            leadingIcon = {
                                Icon(selectionIcon(!isAuto), contentDescription = null)
                            },
                        )
                    }
                }
            }
            // A 48dp button with zero content padding, so the 22dp icon stays centred and the
            // touch target keeps its minimum size.
            Button(
                onClick = onConnectClick,
                modifier = Modifier.size(48.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (connected) colors.primary else colors.surface.copy(alpha = 0.72f),
                    contentColor = if (connected) colors.onPrimary else colors.primary,
                ),
                contentPadding = PaddingValues(0.dp),
            ) {
                // There is no visible text, so connectText serves as the icon's content
                // description and tells screen readers the current action.
                SelectedServerFooterPowerIcon(connectText)
            }
        }
    }
}

// Content of the connect button in the selected server footer.
@Composable
private fun SelectedServerFooterPowerIcon(description: String) {
    // Sized at 22dp to sit inside the 48dp button.
    Icon(
        imageVector = Icons.Filled.PowerSettingsNew,
        contentDescription = description,
        modifier = Modifier.size(22.dp),
    )
}
/**
 * Square badge with a server's flag. A string that is not null is drawn as emoji text, and the
 * corner radius and content size shrink below 46dp. serverWorking only changes the background
 * colour.
 */
@Composable
private fun ServerFlagTile(
    flagEmoji: String?,
    serverWorking: Boolean = false,
    size: Dp = 46.dp,
) {
    val palette = MaterialTheme.colorScheme
    // Tiles smaller than 46.dp use the compact sizes: a 40.dp tile gets 10.dp corners, a 20.dp
    // icon and 19.dp text, while 46.dp or more gets 14.dp, 24.dp and 25.dp. Working servers get
    // the surface colour at 64% alpha.
    Box(
        modifier = Modifier
            .size(size)
            // The tile is decorative and hidden from accessibility.
            .clearAndSetSemantics { }
            .background(
                if (serverWorking) palette.surface.copy(alpha = 0.64f) else palette.surfaceVariant,
                RoundedCornerShape(if (size < 46.dp) 10.dp else 14.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A null flag shows a Wi-Fi icon, the globe emoji is drawn as a globe icon, and any other
        // string is drawn as text.
        if (flagEmoji == null) {
            // This path is used in auto mode, when SelectedServerFooter passes null.
            val icon = Icons.Filled.Wifi
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (size < 46.dp) 20.dp else 24.dp),
                tint = palette.onPrimaryContainer,
            )
        } else if (flagEmoji == "🌐") {
            // The globe string is drawn as a vector icon in onSurfaceVariant. This is a different
            // tint from the Wi-Fi case, which uses onPrimaryContainer.
            val icon = Icons.Filled.Public
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (size < 46.dp) 20.dp else 24.dp),
                tint = palette.onSurfaceVariant,
            )
        } else {
            // softWrap false and maxLines 1 keep a multi-codepoint emoji on a single line inside
            // the tile.
            Text(
                flagEmoji,
                modifier = Modifier,
                // Sized in dp so the flag keeps to the tile regardless of font scale.
                fontSize = with(LocalDensity.current) { (if (size < 46.dp) 19 else 25).dp.toSp() },
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
/**
 * Square header button in a glass frame. The 40dp IconButton is disabled while loading, so
 * repeated taps cannot start the same work twice.
 */
@Composable
private fun ServerHeaderAction(
    icon: ImageVector,
    contentDescriptionRes: Int,
    loading: Boolean,
    onClick: () -> Unit,
) {
    val palette = MaterialTheme.colorScheme
    val description = stringResource(contentDescriptionRes)
    Box(
        modifier = Modifier.glassPanel(14.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(40.dp),
            enabled = !loading,
        ) {
            // The content changes between a spinner and the icon. Both carry the same description,
            // so the label stays while loading.
            serverHeaderActionContent(loading, description, palette, icon)
        }
    }
}
/**
 * The spinner sets contentDescription through semantics, so a screen reader still names the action
 * during loading.
 */
@Composable
private fun serverHeaderActionContent(
    loading: Boolean,
    description: String,
    palette: ColorScheme,
    icon: ImageVector,
) {
    if (loading) {
        // An 18dp spinner with a 2dp stroke, a little smaller than the 20dp icon it replaces.
        CircularProgressIndicator(
            modifier = Modifier
                .size(18.dp)
                .semantics { contentDescription = description },
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = Modifier.size(20.dp),
            tint = palette.onSecondaryContainer,
        )
    }
}
/**
 * Small pill with an icon and a value. payload is both the click label and the start of the spoken
 * text. A spinner replaces the value while loading, and the pill is clickable only when onClick is
 * given.
 */
@Composable
private fun ServerMetric(
    icon: ImageVector,
    payload: String,
    text: String,
    color: Color?,
    loading: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val palette = MaterialTheme.colorScheme
    // With no explicit color the tint is onSurfaceVariant and the background alpha is 0.08, against
    // 0.14 for an explicit color.
    val accent = color ?: palette.onSurfaceVariant
    val shape = RoundedCornerShape(8.dp)
    // With onClick set, the pill is a button that is disabled while loading, so a second tap
    // cannot start another ping.
    val clickableModifier = when {
        onClick != null -> Modifier.clickable(
            enabled = !loading,
            onClickLabel = payload,
            role = Role.Button,
            onClick = onClick,
        )
        else -> Modifier
    }
    // clip comes before background and clickable, so both the fill and the ripple follow the 8dp
    // corners.
    Row(
        modifier = Modifier
            .height(24.dp)
            .clip(shape)
            .background(accent.copy(alpha = if (color == null) 0.08f else 0.14f), shape)
            .then(clickableModifier)
            // Read as a single label.
            .clearAndSetSemantics { contentDescription = "$payload $text" }
            .padding(horizontal = 6.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = accent,
        )
        // The icon stays visible during loading and only the value gives way to the spinner, so
        // the pill keeps its width roughly steady.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(11.dp),
                strokeWidth = 1.5.dp,
            )
        } else {
            Text(
                text = text,
                color = palette.onSurface,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * One selectable server card. The whole row acts as a radio button for onSelect, two metric pills
 * show ping and download speed, and a separate star button toggles the favourite. isAutoSelected
 * changes the card tint, the name colour and the check icon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ServerRow(
    server: ServerEntity,
    isAutoSelected: Boolean,
    isPinging: Boolean,
    isFavorite: Boolean,
    downloadSpeedMbps: Long?,
    onSelect: () -> Unit,
    onPing: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val displayName = serverDisplayName(server)
    // The flag is recomputed only when the name or server address changes. Other server updates,
    // such as a new ping, reuse the cached value.
    val flag = remember(server.name, server.serverAddress) { serverFlag(server) }
    // The favourite label includes the server's display name, so each star button announces which
    // server it adds or removes.
    val favoriteLabel = stringResource(
        if (isFavorite) R.string.servers_remove_favorite else R.string.servers_add_favorite,
        displayName,
    )
    // On light surfaces the warning color is blended towards the text color to keep contrast
    val favoriteColor = if (colors.surface.luminance() < 0.4f) {
        // On dark surfaces, those with luminance below 0.4 such as 0.1, the warning colour is used
        // unchanged.
        LimonWarning
    } else {
        lerp(LimonWarning, colors.onSurface, 0.35f)
    }
    // Example: pingMs 85 gives the formatted milliseconds text, -2 gives the timeout text, and 0
    // or any other value that is not positive is shown as untested.
    val pingValue = when {
        server.pingMs > 0L -> stringResource(R.string.ping_ms, server.pingMs)
        // -2 marks a ping that timed out
        server.pingMs == -2L -> stringResource(R.string.ping_timeout)
        else -> stringResource(R.string.ping_untested)
    }
    // A null speed, which means no test result for this server, falls back to the same untested
    // text as the ping pill.
    val trafficValue = downloadSpeedMbps?.let { stringResource(R.string.speed_mbit, formatBitrate(it)) }
        ?: stringResource(R.string.ping_untested)

    // Unselected rows use white as the panel tint. The selected row uses primaryContainer at 58%
    // alpha.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .glassPanel(
                18.dp,
                if (isAutoSelected) colors.primaryContainer.copy(alpha = 0.58f) else Color.White,
            ),
    ) {
        // end padding is only 2dp because the 40dp star IconButton brings its own inner spacing to
        // the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .selectable(selected = isAutoSelected, role = Role.RadioButton, onClick = onSelect)
                .padding(start = 10.dp, top = 6.dp, end = 2.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // serverWorking keeps its false default here, so row tiles use the surfaceVariant
            // background.
            ServerFlagTile(flag, size = 34.dp)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f, fill = false) lets the name shrink and ellipsize without filling
                    // the row, so the check icon stays right after the text.
                    Text(
                        text = displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = if (isAutoSelected) colors.onPrimaryContainer else colors.onSurface,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    if (isAutoSelected) {
                        // A decorative icon with no description, since the row's selectable state
                        // already tells accessibility services that it is selected.
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = colors.primary,
                        )
                    }
                }
                // FlowRow moves the second pill to a new line when the column is too narrow for
                // both.
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    val pingIcon = ImageVector.vectorResource(R.drawable.ic_server_ping)
                    val pingLabel = stringResource(R.string.metric_ping)
                    // A null tint makes ServerMetric fall back to neutral onSurfaceVariant styling
                    // for untested servers.
                    val pingTint = when {
                        server.pingMs > 0L -> pingColor(server.pingMs)
                        server.pingMs == -2L -> LimonDanger
                        else -> null
                    }
                    // Only the ping metric receives isPinging and onPing. The speed metric is
                    // given neither.
                    ServerMetric(pingIcon, pingLabel, pingValue, pingTint, isPinging, onPing)
                    val speedIcon = ImageVector.vectorResource(R.drawable.ic_server_speed)
                    val speedLabel = stringResource(R.string.metric_speed)
                    // The speed pill gets a colour only when a speed is known, through the
                    // thresholds in speedColor.
                    ServerMetric(speedIcon, speedLabel, trafficValue, downloadSpeedMbps?.let { speedColor(it) })
                }
            }
            // The star has its own click target inside the selectable row. Tapping it is handled
            // by the button and does not select the server.
            IconButton(onClick = onToggleFavorite, modifier = Modifier.size(40.dp)) {
                Icon(
                    imageVector = if (isFavorite) Icons.Filled.Star else Icons.Filled.StarBorder,
                    contentDescription = favoriteLabel,
                    modifier = Modifier.size(20.dp),
                    tint = if (isFavorite) favoriteColor else colors.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Centered card showing an icon badge, a title, a description line, then caller-supplied content in
 * the same column.
 */
@Composable
private fun ServerStatePanel(
    modifier: Modifier,
    title: String,
    description: String,
    trailing: @Composable ColumnScope.() -> Unit,
) {
    // Used by both the empty and the expired states. It shows a fixed DNS badge, the title, the
    // description and then the caller's content, all centred.
    val palette = MaterialTheme.colorScheme
    Card(modifier = modifier) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .background(palette.primaryContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Dns,
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = palette.onPrimaryContainer,
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = title,
                color = palette.onSurface,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = description,
                color = palette.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
            // Called inside the Column, so trailing runs in ColumnScope and its children take the
            // centred alignment.
            trailing()
        }
    }
}

/**
 * Title row for the list. The ping-all and refresh buttons appear only for the callbacks that are
 * not null, the subtitle shows progress, a count or a prompt, and a progress bar appears whenever
 * speedProgress is not null. Every parameter has a default, so the header also works with no
 * actions at all.
 */
@Composable
private fun ServersHeader(
    onPingAll: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    isPinging: Boolean = false,
    isRefreshing: Boolean = false,
    speedProgress: Pair<Int, Int>? = null,
    serverCount: Int? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    val palette = MaterialTheme.colorScheme
    // The subtitle is shown only when at least one action exists. Otherwise the header is just the
    // title.
    val hasActions = onPingAll != null || onRefresh != null
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = if (onPingAll == null) 16.dp else 0.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Marked as a heading, so screen readers can jump to it.
            Text(
                text = stringResource(R.string.tab_servers),
                modifier = Modifier.semantics { heading() },
                color = palette.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            if (hasActions) {
                // speedProgress holds (completed, total); a total of 0 means pinging has just started
                val subtitle = when {
                    // With no test running, the count is the plural resource. For example, 1 and 5
                    // can pick different plural forms.
                    speedProgress == null && serverCount != null -> pluralStringResource(
                        R.plurals.servers_count,
                        serverCount,
                        serverCount,
                    )
                    speedProgress == null -> stringResource(R.string.servers_choose_connection)
                    speedProgress.second == 0 -> stringResource(R.string.servers_speed_pinging)
                    else -> stringResource(
                        R.string.servers_speed_progress,
                        speedProgress.first,
                        speedProgress.second,
                    )
                }
                // A polite live region, so progress changes are announced without cutting off
                // other speech.
                Text(
                    text = subtitle,
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    color = palette.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The bar is shown whenever a test is in progress, whether or not hasActions is true.
            if (speedProgress != null) {
                val progressModifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                // A total of 0 shows an indeterminate bar, which also keeps the fraction below
                // from dividing by zero.
                if (speedProgress.second == 0) {
                    LinearProgressIndicator(
                        modifier = progressModifier,
                        trackColor = palette.primary.copy(alpha = 0.14f),
                    )
                } else {
                    // Example: (3, 10) gives a target of 0.3, and the spring animates there from
                    // the previous fraction instead of jumping.
                    val animatedFraction by animateFloatAsState(
                        targetValue = speedProgress.first / speedProgress.second.toFloat(),
                        animationSpec = spring(stiffness = Spring.StiffnessLow),
                        label = "speed test progress",
                    )
                    // An empty drawStopIndicator removes the dot that Material 3 draws at the end
                    // of a determinate track.
                    LinearProgressIndicator(
                        progress = { animatedFraction },
                        modifier = progressModifier,
                        trackColor = palette.primary.copy(alpha = 0.14f),
                        drawStopIndicator = {},
                    )
                }
            }
        }
        // Placed between the title column and the action buttons. ServersContent uses this slot
        // for SortMenu.
        trailingContent?.invoke()
        if (onPingAll != null) {
            ServerHeaderAction(
                icon = ImageVector.vectorResource(R.drawable.ic_server_ping),
                contentDescriptionRes = R.string.action_ping_all,
                loading = isPinging,
                onClick = onPingAll,
            )
        }
        if (onRefresh != null) {
            ServerHeaderAction(
                icon = Icons.Filled.Refresh,
                contentDescriptionRes = R.string.action_refresh,
                loading = isRefreshing,
                onClick = onRefresh,
            )
        }
    }
}

/**
 * Lays out the non-empty servers tab in a column at most 520dp wide. A pull-to-refresh lazy list
 * holds the header, the favourite tabs, optional subscription headers and the server rows, and the
 * selected-server footer goes inside the list or below it depending on height. The receiver gives
 * access to maxHeight. Each callback is wrapped in remember, so the same instance survives
 * recomposition while its keys stay the same.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun BoxWithConstraintsScope.ServersContent(
    isUpdating: Boolean,
    model: MainViewModel,
    scope: CoroutineScope,
    footerMessage: String,
    context: Context,
    onConnected: () -> Unit,
    vpnPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    servers: State<List<ServerEntity>>,
    isChecking: State<Boolean>,
    vpnState: State<VpnState>,
    snackbarHostState: SnackbarHostState,
    refreshDoneMessage: String,
    refreshFailedMessage: String,
    isRefreshing: MutableState<Boolean>,
    pingingIds: State<Set<String>>,
    pingProgress: State<Pair<Int, Int>?>,
    visibleServers: List<ServerEntity>,
    msgSpeedOffer: String,
    speedOfferAction: String,
    sort: MutableState<ServerSort>,
    showFavorites: State<Boolean>,
    groups: Map<Long?, List<ServerEntity>>,
    subscriptions: State<List<SubscriptionEntity>>,
    serverLatencies: State<Map<String, Long>>,
    favoriteIds: State<Set<String>>,
) {
    // On tall screens the footer is pinned below the list, otherwise it scrolls as the last item.
    val tallLayout = maxHeight / LocalDensity.current.fontScale >= 536.dp

    // A composable lambda, so the same footer content can be placed either as the last lazy item
    // or pinned under the list. Exactly one of the two placements is used, depending on
    // tallLayout.
    val footer = @Composable {
        // Falls back to the first server when none is flagged selected, and is null when the list
        // is empty; then there is no footer.
        val selected = servers.value.firstOrNull { it.isSelected } ?: servers.value.firstOrNull()
        // Positional arguments: the auto-select state becomes isAuto, and the negated lock becomes
        // showModeMenu, so the mode menu is hidden while the auto-select setting is locked.
        if (selected != null) SelectedServerFooter(
            selected,
            isChecking.value,
            !isUpdating,
            vpnState.value,
            // The auto item turns auto-select on; the server item pins the shown server.
            remember(model) { SelectAutoAction(model) },
            remember(model, scope, footerMessage) {
                SelectServerAction(model, scope, snackbarHostState, footerMessage)
            },
            remember(model, context, onConnected, vpnPermissionLauncher) {
                ToggleConnectionAction(model, context, vpnPermissionLauncher, onConnected)
            },
        )
    }

    // Caps the width at 520dp on wide screens. The parent BoxWithConstraints centres it at the
    // top.
    Column(Modifier.widthIn(max = 520.dp).fillMaxSize()) {
        // weight(1f) gives the list all the height left over after the pinned footer, when there
        // is one.
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = remember(scope, model, refreshDoneMessage, refreshFailedMessage) {
                ServersRefreshAction(scope, isRefreshing, model, snackbarHostState, refreshDoneMessage, refreshFailedMessage)
            },
            modifier = Modifier.fillMaxSize().weight(1f),
        ) {
            // The bottom padding of 12dp leaves room after the last row or the inline footer.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Fixed string keys for the controls and the hint keep their item state stable as
                // the server rows around them change.
                item("controls") {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Positional arguments: ping-all action, refresh action, the pinging flag,
                        // the refreshing flag, the progress pair and the count. The pinging flag
                        // is true while any server id is being pinged or progress is present, and
                        // the count is the filtered, visible total.
                        ServersHeader(
                            remember(model, scope, msgSpeedOffer, speedOfferAction) {
                                ServersPingThenOfferSpeedAction(model, scope, snackbarHostState, msgSpeedOffer, speedOfferAction)
                            },
                            // This is the same refresh as the pull gesture, so both paths drive the
                            // one shared isRefreshing flag.
                            remember(scope, model, refreshDoneMessage, refreshFailedMessage) {
                                ServersRefreshAction(scope, isRefreshing, model, snackbarHostState, refreshDoneMessage, refreshFailedMessage)
                            },
                            pingingIds.value.isNotEmpty() || pingProgress.value != null,
                            isRefreshing.value,
                            pingProgress.value,
                            visibleServers.size,
                        ) {
                            // The remembered lambda is keyed on the sort holder, so it is not
                            // recreated when the chosen value changes.
                            SortMenu(sort.value, remember(sort) { { newSort: ServerSort -> serversScreenSortSelect(sort, newSort) } })
                        }
                        // The tabs read showFavorites but do not write it directly. The change
                        // goes through the view model's setter, and the new value comes back
                        // through the flow.
                        FavoriteTabs(showFavorites.value, remember(model) { ShowFavoriteServersSetter(model) })
                    }
                }
                // Reached when filtering and sorting leave nothing, such as the favourites tab
                // with no pins. ServersScreen calls this composable only with a non-empty full
                // list.
                if (visibleServers.isEmpty()) {
                    item("empty-favorites") {
                        EmptyFavoritesHint()
                    }
                }
                // Groups are visited in the order groupBy produced, so the subscription sections
                // follow the position of their first sorted server.
                for ((subscriptionId, groupServers) in groups) {
                    // A null subscriptionId or an id missing from the subscription list finds
                    // nothing, so that group shows its rows without a header.
                    val subscription = subscriptions.value.firstOrNull { it.id == subscriptionId }
                    // Headers appear only when there is more than one subscription. With a single
                    // subscription the rows follow the tabs directly.
                    if (subscription != null && subscriptions.value.size > 1) {
                        // The key includes the id, so two group headers never share a key. The
                        // null group would produce "sub_null" but never gets a header.
                        item(key = "sub_$subscriptionId", contentType = "group-header") {
                            subscriptionServers(subscription, groupServers)
                        }
                    }
                    // Built once per group outside the items block and then invoked for each
                    // index, so every row in a group shares the same captured state holders.
                    val rowContent = ServersItemContent(
                        groupServers,
                        model,
                        scope,
                        footerMessage,
                        isChecking,
                        pingingIds,
                        favoriteIds,
                        serverLatencies,
                        snackbarHostState,
                    )
                    // Keys are server ids, and LazyColumn throws on duplicate keys, so ids must be
                    // unique across all groups. Stable keys keep each row's state attached to its
                    // server when the sort changes.
                    itemsIndexed(
                        groupServers,
                        key = { _, server -> serverItemKeyOf(server) },
                        contentType = { _, server -> serverItemKeyLabel(server) },
                    ) { index, _ ->
                        rowContent.invoke(this, index)
                    }
                }
                // On short layouts the footer scrolls as the last list item, so it cannot cover
                // the rows.
                if (!tallLayout) {
                    item("selected-server") {
                        footer()
                    }
                }
            }
        }
        // Example: maxHeight 600dp at font scale 1.0 gives 600 ≥ 536, so the footer is pinned
        // here. At font scale 1.3 it gives about 461, so the footer moves into the list instead.
        if (tallLayout) {
            // The side padding matches the list's 16dp content padding, so the pinned footer lines
            // up with the rows.
            Box(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)) {
                footer()
            }
        }
    }
}

// Pings every server, then offers a speed test of all servers through a snackbar action.
internal fun pingThenOfferSpeed(
    vm: MainViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSpeedOffer: String,
    speedOfferAction: String,
) {
    // pingAll is called first, and the snackbar is launched as soon as that call returns, without
    // waiting for any ping results.
    vm.pingAll()
    // Runs in the screen's scope, so leaving the screen cancels the pending offer.
    scope.launch {
        // withDismissAction gives the user a close button. showSnackbar suspends until the action,
        // a dismissal or the timeout.
        val result = snackbarHostState.showSnackbar(
            message = msgSpeedOffer,
            actionLabel = speedOfferAction,
            withDismissAction = true,
            duration = SnackbarDuration.Long,
        )
        // Only a tap on the action starts the speed test. A dismissal or the Long timeout leaves
        // it unstarted.
        if (result == SnackbarResult.ActionPerformed) {
            vm.testAllSpeeds()
        }
    }
}

/**
 * Reloads subscriptions once at a time. The flag shared by the pull gesture and the header button
 * blocks a second start, and the result snackbar appears only after the flag is cleared.
 */
internal fun refresh(
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    vm: MainViewModel,
    snackbarHostState: SnackbarHostState,
    msgRefreshed: String,
    msgRefreshFailed: String,
) {
    // A second trigger while a refresh runs returns at once, so pulling during a button refresh
    // does not start another.
    if (isRefreshing.value) return
    // Set before the coroutine starts, so the flag is already true for any call in the same frame.
    isRefreshing.value = true
    scope.launch {
        // finally clears the flag even if refreshSubscriptions throws or the coroutine is
        // cancelled. In that case the exception propagates and no snackbar is shown.
        val ok = try {
            vm.refreshSubscriptions()
        } finally {
            isRefreshing.value = false
        }
        // The snackbar reports the result after the spinner has stopped.
        snackbarHostState.showSnackbar(if (ok) msgRefreshed else msgRefreshFailed)
    }
}

/**
 * Selects a server and, when the tunnel was up, tells the user about the switch.
 */
internal fun select(
    vm: MainViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSwitching: String,
    server: ServerEntity,
) {
    // Read before selectServer, so the notice depends on whether the tunnel was up at the moment
    // of switching and not on any state change that selection causes.
    val wasActive = vm.vpnState.value.isActive
    vm.selectServer(server.id)
    if (wasActive) {
        scope.launch {
            // format puts the server's display name into the resolved message. The snackbar is
            // skipped when the VPN was not active.
            snackbarHostState.showSnackbar(msgSwitching.format(serverDisplayName(server)))
        }
    }
}

/**
 * Final step of a connect. An expired account is sent to onFirstConnect instead, an empty server
 * list does nothing, and otherwise any fastest-server search is cancelled before the connect.
 */
internal fun startConnection(
    vm: MainViewModel,
    onFirstConnect: () -> Unit,
    context: Context,
) {
    // Same case-insensitive expiry test as in ServersScreen, so the permission callback cannot
    // connect an expired account.
    if (vm.accountState.value.state.equals("expired", ignoreCase = true)) {
        onFirstConnect()
        return
    }
    // There is no server to connect to, so the call returns without any message.
    if (vm.servers.value.isEmpty()) return
    // Cancelled before connecting, so the fastest-server search does not run alongside the manual
    // connect.
    vm.cancelFastestConnection()
    VpnConnectionManager.connect(context)
}

// Connects when idle (asking for the VPN permission first if needed); otherwise, or when a
// blocking error is shown, disconnects.
internal fun toggleConnection(
    vm: MainViewModel,
    context: Context,
    vpnPermission: ActivityResultLauncher<Intent>,
    onNavigateToPayment: () -> Unit,
) {
    // Cases: inactive and not a blocked error leads to connect, a blocked error falls through to
    // disconnect, and any active state disconnects.
    val state = vm.vpnState.value
    if (!state.isActive) {
        val error = state as? VpnState.Error
        if (error == null || !error.blocked) {
            // VpnService.prepare returns null when this app already has VPN consent, and otherwise
            // an intent for the system consent dialog.
            val intent = VpnService.prepare(context)
            if (intent == null) {
                // Consent is already in place, so the connection starts right away.
                startConnection(vm, onNavigateToPayment, context)
                return
            }
            // The result arrives in the launcher's callback in ServersScreen, which finishes the
            // connect through serversScreenHeader.
            vpnPermission.launch(intent)
            return
        }
    }
    // Cancelled here as well, so disconnecting also stops the fastest-server search.
    vm.cancelFastestConnection()
    VpnConnectionManager.disconnect(context)
}

@Composable
private fun SortMenu(
    sort: ServerSort,
    onSort: (ServerSort) -> Unit,
) {
    // The sort button in the header with a dropdown of every ServerSort value. Picking a value
    // calls onSort and closes the menu, and the current value is marked with a filled radio icon.
    val c = MaterialTheme.colorScheme
    val expanded = remember { mutableStateOf(false) }
    // Example: the sort label followed by ": " and the current mode's label, shown on the button.
    val label = stringResource(R.string.servers_sort) + ": " + stringResource(sort.label)

    // The outer Box anchors the dropdown to the button.
    Box {
        Box(modifier = Modifier.glassPanel(14.dp)) {
            TextButton(
                onClick = { expanded.value = true },
                modifier = Modifier.height(40.dp),
            ) {
                // Any sort other than Default takes the primary colour, so a changed order is
                // tinted apart from the default one.
                Icon(
                    Icons.AutoMirrored.Filled.Sort,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = if (sort == ServerSort.Default) c.onSecondaryContainer else c.primary,
                )
                Text(text = label, color = c.onSurface)
            }
        }
        // Closing the menu always sets expanded to false through sortMenuDismiss.
        DropdownMenu(expanded = expanded.value, onDismissRequest = { sortMenuDismiss(expanded, false) }) {
            // entries lists the enum values in declaration order, so the menu order follows the
            // enum.
            ServerSort.entries.forEach { mode ->
                DropdownMenuItem(
                    text = {
                        Text(stringResource(mode.label))
                    },
                    onClick = {
                        onSort(mode)
                        sortMenuDismiss(expanded, false)
                    },
                    leadingIcon = { Icon(selectionIcon(mode == sort), contentDescription = null) },
                )
            }
        }
    }
}

/**
 * Writes the given value into the menu's expanded state. Both the dismiss path and the item clicks
 * pass false.
 */
private fun sortMenuDismiss(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}

@Composable
private fun LazyItemScope.subscriptionServers(
    sub: SubscriptionEntity,
    list: List<ServerEntity>,
) {
    // A blank or whitespace-only title falls back to the managed-subscription label.
    val title = sub.title.ifBlank { stringResource(R.string.label_managed_subscription) }
    // The header text combines the group title with the number of servers in that group, for
    // example a title and 4. Marked as a heading for screen readers.
    Text(
        text = stringResource(R.string.servers_group_title, title, list.size),
        modifier = Modifier
            .padding(start = 4.dp, top = 8.dp)
            .semantics { heading() },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

/**
 * The server id is the lazy item key, so ids must stay unique across the whole list.
 */
private fun serverItemKeyOf(entity: ServerEntity): Any {
    return entity.id
}

/**
 * The same content type for every server row lets the lazy list reuse row compositions across all
 * groups.
 */
private fun serverItemKeyLabel(entity: ServerEntity): Any {
    return "server"
}

@Composable
private fun LazyItemScope.serverSortRow(content: @Composable () -> Unit) {
    content()
}

/**
 * Writes the chosen sort into the saveable state, and ServersScreen reorders the list on the next
 * composition.
 */
private fun serversScreenSortSelect(
    sortState: MutableState<ServerSort>,
    sort: ServerSort,
) {
    sortState.value = sort
}

// Fast speeds are shown as success, medium ones as warning, the rest as danger
private fun speedColor(speed: Long) =
    if (speed >= 2500000L) {
        LimonSuccess
    } else if (speed >= 625000L) {
        LimonWarning
    } else {
        LimonDanger
    }

/**
 * Shared by the footer's mode menu and the sort menu, so a filled radio marks the current choice
 * in both.
 */
private fun selectionIcon(selected: Boolean): ImageVector =
    if (selected) Icons.Filled.RadioButtonChecked else Icons.Filled.RadioButtonUnchecked

/**
 * Used by the state panels' main buttons, so the trial, renew and servers buttons share
 * primaryContainer colours.
 */
@Composable
private fun serverButtonColors(): ButtonColors = ButtonDefaults.buttonColors(
    containerColor = MaterialTheme.colorScheme.primaryContainer,
    contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
)

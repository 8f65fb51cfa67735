package ru.brimetia.client.ui.screens

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.brimetia.client.R
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.ServerTexts.serverDisplayName

// Pings every server, then offers a speed test of all servers through a snackbar action.
private fun pingThenOfferSpeed(
    vm: MainViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSpeedOffer: String,
    speedOfferAction: String,
) {
    vm.pingAll()
    scope.launch {
        val result = snackbarHostState.showSnackbar(
            message = msgSpeedOffer,
            actionLabel = speedOfferAction,
            withDismissAction = true,
            duration = SnackbarDuration.Long,
        )
        // Dismissing the snackbar or letting it time out skips the speed test.
        if (result == SnackbarResult.ActionPerformed) {
            vm.testAllSpeeds()
        }
    }
}

private fun refresh(
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    vm: MainViewModel,
    snackbarHostState: SnackbarHostState,
    msgRefreshed: String,
    msgRefreshFailed: String,
) {
    // A second tap while a refresh is running is ignored, so only one refresh coroutine runs at a
    // time.
    if (isRefreshing.value) return
    isRefreshing.value = true
    scope.launch {
        val ok = try {
            vm.refreshSubscriptions()
        } finally {
            // This runs in finally, so the flag clears even if refreshSubscriptions throws. If it
            // does throw, no snackbar is shown.
            isRefreshing.value = false
        }
        // The flag is cleared before the snackbar, so the refresh indicator stops without waiting
        // for the message to be dismissed.
        snackbarHostState.showSnackbar(if (ok) msgRefreshed else msgRefreshFailed)
    }
}

private fun select(
    vm: MainViewModel,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    msgSwitching: String,
    server: ServerEntity,
) {
    // The state is read before selectServer, so the message reflects whether the VPN was connected
    // at the moment of the switch.
    val wasActive = vm.vpnState.value.isActive()
    vm.selectServer(server.id)
    if (wasActive) {
        scope.launch {
            // msgSwitching is a format string filled with the server's display name.
            snackbarHostState.showSnackbar(msgSwitching.format(serverDisplayName(server)))
        }
    }
}

private fun startConnection(
    vm: MainViewModel,
    onFirstConnect: () -> Unit,
    context: Context,
) {
    // An expired account never connects. The caller's onFirstConnect flow runs instead.
    if (vm.accountState.value.state.equals("expired", ignoreCase = true)) {
        onFirstConnect()
        return
    }
    // With no servers this does nothing, silently.
    if (vm.servers.value.isEmpty()) return
    // Any pending fastest-server connect is cancelled first, so it cannot start a second
    // connection.
    vm.cancelFastestConnection()
    VpnConnectionManager.connect(context)
}

// Connects when idle (asking for the VPN permission first if needed); otherwise, or when a
// blocking error is shown, disconnects.
private fun toggleConnection(
    vm: MainViewModel,
    context: Context,
    permissionLauncher: ActivityResultLauncher<Intent>,
    onFirstConnect: () -> Unit,
) {
    val state = vm.vpnState.value
    if (!state.isActive()) {
        val error = state as? VpnState.Error
        // A blocked error falls through to disconnect, so tapping it clears the error instead of
        // retrying.
        if (error == null || !error.blocked) {
            // VpnService.prepare returns null when VPN permission is already granted. Otherwise
            // the returned intent must be shown first.
            val intent = VpnService.prepare(context)
            if (intent == null) {
                startConnection(vm, onFirstConnect, context)
                return
            }
            permissionLauncher.launch(intent)
            return
        }
    }
    vm.cancelFastestConnection()
    VpnConnectionManager.disconnect(context)
}

@Composable
private fun SortMenu(
    sort: ServerSort,
    onSort: (ServerSort) -> Unit,
) {
    val c = MaterialTheme.colorScheme
    var expanded by remember { mutableStateOf(false) }
    val label = stringResource(R.string.servers_sort) + ": " + stringResource(sort.label)

    Box {
        Box(modifier = Modifier.glassPanel(14.dp)) {
            TextButton(
                onClick = { expanded = true },
                modifier = Modifier.height(40.dp),
            ) {
                Text(text = label, color = c.onSurface)
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            ServerSort.entries.forEach { mode ->
                DropdownMenuItem(
                    text = {
                        Text(stringResource(mode.label))
                    },
                    onClick = {
                        onSort(mode)
                        expanded = false
                    },
                )
            }
        }
    }
}

@Composable
private fun LazyItemScope.subscriptionServers(
    sub: SubscriptionEntity,
    list: List<ServerEntity>,
) {
    // A blank title falls back to the managed-subscription label.
    val title = sub.title.ifBlank { stringResource(R.string.label_managed_subscription) }
    Text(
        text = stringResource(R.string.servers_group_title, title, list.size),
        modifier = Modifier
            .padding(start = 4.dp, top = 8.dp)
            .semantics { heading() },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.titleSmall,
    )
}

private fun serverItemKeyOf(entity: ServerEntity): Any {
    // The id is the lazy-list key, so it must be unique across the list.
    return entity.id
}

private fun serverItemKeyLabel(entity: ServerEntity): Any {
    return "server"
}

@Composable
private fun LazyItemScope.serverSortRow(content: @Composable () -> Unit) {
    content()
}

private fun serversScreenSortSelect(
    sortState: MutableState<ServerSort>,
    sort: ServerSort,
) {
    sortState.value = sort
}

package ru.brimetia.client.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.MainViewModel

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
    pingDoneMessage: String,
    pingFailedMessage: String,
    sort: MutableState<ServerSort>,
    showFavorites: State<Boolean>,
    groups: Map<Long?, List<ServerEntity>>,
    subscriptions: State<List<SubscriptionEntity>>,
    serverLatencies: State<Map<String, Long>>,
    favoriteIds: State<Set<String>>,
) {
    // On tall screens the footer is pinned below the list, otherwise it scrolls as the last item.
    val tallLayout = maxHeight / LocalDensity.current.fontScale >= 536.dp

    val footer = @Composable {
        // Falls back to the first server when none is flagged selected, and is null when the list
        // is empty.
        val selected = servers.value.firstOrNull { it.isSelected } ?: servers.value.firstOrNull()
        SelectedServerFooter(
            selected,
            isChecking.value,
            !isUpdating,
            vpnState.value,
            remember(model) { model::toggleConnection },
            remember(model, scope, footerMessage) {
                { server: ServerEntity ->
                    scope.launch {
                        // The snackbar is shown only after toggleFavorite returns, in the same
                        // coroutine.
                        model.toggleFavorite(server)
                        snackbarHostState.showSnackbar(footerMessage)
                    }
                    // Returning Unit makes the lambda a (ServerEntity) -> Unit instead of
                    // returning the launched Job.
                    Unit
                }
            },
            remember(model, context, onConnected, vpnPermissionLauncher) {
                { model.connectSelected(context, vpnPermissionLauncher, onConnected) }
            },
        )
    }

    // Width is capped at 520.dp so the list and footer stay narrow on wide screens.
    Column(Modifier.widthIn(max = 520.dp).fillMaxSize()) {
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = remember(scope, model, refreshDoneMessage, refreshFailedMessage) {
                {
                    scope.launch {
                        isRefreshing.value = true
                        val refreshed = model.refreshServers()
                        isRefreshing.value = false
                        // The flag is cleared before the snackbar because showSnackbar suspends
                        // until the message is dismissed, which would keep the refresh indicator
                        // spinning.
                        snackbarHostState.showSnackbar(if (refreshed) refreshDoneMessage else refreshFailedMessage)
                    }
                    Unit
                }
            },
            modifier = Modifier.fillMaxSize().weight(1f),
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The fixed key keeps the header row first and stable while server items are
                // reordered.
                item("controls") {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        ServersHeader(
                            remember(model, scope, pingDoneMessage, pingFailedMessage) {
                                {
                                    scope.launch {
                                        // pingServers reports success as a Boolean, and that value
                                        // picks the snackbar text.
                                        val pinged = model.pingServers()
                                        snackbarHostState.showSnackbar(if (pinged) pingDoneMessage else pingFailedMessage)
                                    }
                                    Unit
                                }
                            },
                            remember(scope, model, refreshDoneMessage, refreshFailedMessage) {
                                {
                                    scope.launch {
                                        // This is the same refresh sequence as the pull gesture,
                                        // so both paths drive the one shared isRefreshing flag.
                                        isRefreshing.value = true
                                        val refreshed = model.refreshServers()
                                        isRefreshing.value = false
                                        snackbarHostState.showSnackbar(if (refreshed) refreshDoneMessage else refreshFailedMessage)
                                    }
                                    Unit
                                }
                            },
                            pingingIds.value.isNotEmpty() || pingProgress.value != null,
                            isRefreshing.value,
                            pingProgress.value,
                            visibleServers.size,
                        ) {
                            // Remembered per sort state, so the callback is not recreated on every
                            // recomposition.
                            SortMenu(sort.value, remember(sort) { { newSort: ServerSort -> sort.value = newSort } })
                        }
                        FavoriteTabs(showFavorites.value, remember(model) { model::setShowFavorites })
                    }
                }
                // The hint appears whenever the visible list is empty, not only in the favorites
                // tab.
                if (visibleServers.isEmpty()) {
                    item("empty-favorites") {
                        EmptyFavoritesHint()
                    }
                }
                for ((subscriptionId, groupServers) in groups) {
                    val subscription = subscriptions.value.firstOrNull { it.id == subscriptionId }
                    // A group gets a header only when its id matches a known subscription and
                    // there is more than one subscription. Servers under a null or unknown id are
                    // listed without one.
                    if (subscription != null && subscriptions.value.size > 1) {
                        item(key = "sub_$subscriptionId", contentType = "group-header") {
                            SubscriptionGroupHeader(subscription, groupServers)
                        }
                    }
                    // Keys come from server ids across every group, so an id must not appear in
                    // two groups: LazyColumn rejects duplicate keys.
                    items(groupServers, key = { it.id }, contentType = { "server" }) { server ->
                        ServerListItem(
                            server,
                            model,
                            scope,
                            footerMessage,
                            isChecking.value,
                            pingingIds.value,
                            serverLatencies.value,
                            favoriteIds.value,
                            snackbarHostState,
                        )
                    }
                }
                // The footer is composed in exactly one place. For example, maxHeight 800.dp at
                // fontScale 1.5 gives about 533.dp, below 536.dp, so it becomes the list's last
                // item.
                if (!tallLayout) {
                    item("selected-server") {
                        footer()
                    }
                }
            }
        }
        if (tallLayout) {
            Box(Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)) {
                footer()
            }
        }
    }
}

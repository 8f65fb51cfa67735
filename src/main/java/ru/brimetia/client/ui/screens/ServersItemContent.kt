/*
 * Renders one row of a lazy server list from an index into a shared item list. It reads the
 * auto-select flag, the ids being pinged, the favorite ids and the download speeds from Compose
 * State, so the row recomposes when any of them changes. It then passes these values to ServerRow
 * along with remembered select, ping and favorite callbacks.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.ui.MainViewModel

class ServersItemContent(
    private val items: List<*>,
    private val vm: MainViewModel,
    private val scope: CoroutineScope,
    private val msgSwitching: String,
    private val autoSelect: State<Boolean>,
    private val pinging: State<Set<*>>,
    private val favorites: State<Set<*>>,
    private val downloadSpeeds: State<Map<*, Long>>,
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // The list is untyped, so this cast throws ClassCastException if the entry at this index
        // is not a ServerEntity.
        val server = items[index] as ServerEntity
        // A row is shown as selected only while automatic selection is off.
        val isAutoSelected = server.isSelected && !autoSelect.value
        // Membership is tested by id, not by entity instance, so a replaced entity with the same
        // id keeps its pinging and favorite flags.
        val isPinging = server.id in pinging.value
        val isFavorite = server.id in favorites.value
        // Null when the map has no entry for this id, and ServerRow receives that null as is.
        val downloadSpeed = downloadSpeeds.value[server.id]
        ServerRow(
            server = server,
            isAutoSelected = isAutoSelected,
            isPinging = isPinging,
            isFavorite = isFavorite,
            downloadSpeedMbps = downloadSpeed,
            onSelect = remember(vm, scope, msgSwitching, server) {
                ServerSelectAction(server, vm, scope, snackbarHostState, msgSwitching)
            },
            onPing = remember(vm, server) { ServerPingAction(vm, server) },
            onToggleFavorite = remember(vm, server) { ServerFavoriteToggleAction(vm, server) },
        )
    }
}

package ru.brimetia.client.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.components.ServerTexts.serverDisplayName
import ru.brimetia.client.ui.components.ServerTexts.serverFlag
import app.util.ma

/**
 * Footer showing the selected server (or auto mode) with an optional auto/manual switch menu and a
 * square connect/disconnect button.
 */
@Composable
private fun SelectedServerFooter(
    entity: ServerEntity, isAuto: Boolean, showModeMenu: Boolean,
    state: VpnState, onSelectAuto: () -> Unit, onSelectServer: (ServerEntity) -> Unit, onConnectClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    var menuExpanded by remember { mutableStateOf(false) }
    val displayName = serverDisplayName(entity)
    val autoPrefix = stringResource(R.string.servers_auto)
    // A blocked error still counts as connected, so the button offers disconnect and keeps the
    // filled colours instead of offering a new connect.
    val connected = state.isActive || (state is VpnState.Error && state.blocked)
    // The connected branch is checked before Paused, so any state that is active or blocked shows
    // disconnect even if it is also Paused.
    val connectText = stringResource(
        when {
            connected -> R.string.btn_disconnect
            state is VpnState.Paused -> R.string.btn_resume
            else -> R.string.home_connect
        }
    )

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
            // Weight 1 gives the selector all width left over after the fixed 48dp button.
            Box(Modifier.weight(1f)) {
                // The server row opens the auto/manual selection menu only when switching is allowed.
                var selectorModifier: Modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                // Clipping before clickable keeps the ripple inside the 12dp rounded shape.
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
                    // In auto mode the tile gets null instead of the entity's flag, matching the
                    // auto label shown beside it.
                    ServerFlagTile(if (isAuto) null else serverFlag(entity), true, 34.dp)
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = stringResource(R.string.servers_selected),
                            color = colors.onPrimaryContainer.copy(alpha = 0.78f),
                            style = MaterialTheme.typography.labelSmall,
                        )
                        Text(
                            text = if (isAuto) autoPrefix else displayName,
                            color = colors.onPrimaryContainer,
                            fontWeight = FontWeight.Bold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    // The icon has no content description because the clickable row already
                    // carries the connection-mode click label.
                    if (showModeMenu) {
                        Icon(
                            imageVector = ma.a(),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = colors.onPrimaryContainer,
                        )
                    }
                }
                if (showModeMenu) {
                    DropdownMenu(
                        expanded = menuExpanded,
                        onDismissRequest = { menuExpanded = false },
                    ) {
                        // Picking auto when auto is already active only closes the menu. The
                        // callback fires only on an actual mode change.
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
                        // This item pins the server currently shown. It calls onSelectServer only
                        // when leaving auto mode, so choosing it again is a no-op.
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
            Button(
                onClick = onConnectClick,
                modifier = Modifier.size(48.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (connected) colors.primary else colors.surface.copy(alpha = 0.72f),
                    contentColor = if (connected) colors.onPrimary else colors.primary,
                ),
            ) {
                Text(connectText)
            }
        }
    }
}

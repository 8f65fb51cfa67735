package ru.brimetia.client.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.brimetia.client.R
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.theme.LimonDanger
import ru.brimetia.client.theme.LimonWarning
import ru.brimetia.client.ui.components.ServerTexts.formatBitrate
import ru.brimetia.client.ui.components.pingColor
import ru.brimetia.client.ui.components.ServerTexts.serverDisplayName
import ru.brimetia.client.ui.components.ServerTexts.serverFlag

/**
 * This draws one server entry. Tapping the row selects the server, and the star button toggles it
 * as a favourite.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ServerRow(
    entity: ServerEntity,
    isSelected: Boolean,
    isExpanded: Boolean,
    isFavorite: Boolean,
    speedBitrate: Long?,
    onClick: () -> Unit,
    onDetails: () -> Unit,
    onFavorite: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val displayName = serverDisplayName(entity)
    // The flag is recomputed only when the name or server address changes. Other entity updates,
    // such as a new ping, reuse the cached value.
    val flag = remember(entity.name, entity.serverAddress) { serverFlag(entity) }
    val favoriteLabel = stringResource(
        if (isFavorite) R.string.servers_remove_favorite else R.string.servers_add_favorite,
        displayName,
    )
    // On light surfaces the warning color is blended towards the text color to keep contrast
    val favoriteColor = if (colors.surface.luminance() < 0.4f) {
        // A surface luminance below 0.4 counts as dark, so the warning colour is used unchanged.
        LimonWarning
    } else {
        // A fraction of 0.35 moves the colour 35% of the way from the warning colour towards
        // onSurface.
        lerp(LimonWarning, colors.onSurface, 0.35f)
    }
    // A positive pingMs is shown in milliseconds. Zero, -1 and any other negative value apart from
    // -2 all fall through to the untested text.
    val pingValue = when {
        entity.pingMs > 0L -> stringResource(R.string.ping_ms, entity.pingMs)
        // -2 marks a ping that timed out
        entity.pingMs == -2L -> stringResource(R.string.ping_timeout)
        else -> stringResource(R.string.ping_untested)
    }
    // A null bitrate reuses the ping untested text. A zero bitrate is still formatted as a speed.
    val trafficValue = speedBitrate?.let { stringResource(R.string.speed_mbit, formatBitrate(it)) }
        ?: stringResource(R.string.ping_untested)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .glassPanel(
                18.dp,
                if (isSelected) colors.primaryContainer.copy(alpha = 0.58f) else Color.White,
            ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .selectable(selected = isSelected, role = Role.RadioButton, onClick = onClick)
                .padding(start = 10.dp, top = 6.dp, end = 2.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ServerFlagTile(flag, size = 34.dp)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = displayName,
                        modifier = Modifier.weight(1f, fill = false),
                        color = if (isSelected) colors.onPrimaryContainer else colors.onSurface,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = colors.primary,
                        )
                    }
                }
                FlowRow(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    itemVerticalAlignment = Alignment.CenterVertically,
                ) {
                    val pingIcon = ImageVector.vectorResource(R.drawable.ic_server_ping)
                    val pingLabel = stringResource(R.string.metric_ping)
                    // These branches match pingValue. An untested server gets a null tint, so no
                    // ping colour is passed.
                    val pingTint = when {
                        entity.pingMs > 0L -> pingColor(entity.pingMs)
                        entity.pingMs == -2L -> LimonDanger
                        else -> null
                    }
                    // Only the ping metric receives isExpanded and onDetails. The speed metric is
                    // given neither.
                    ServerMetric(pingIcon, pingLabel, pingValue, pingTint, isExpanded, onDetails)
                    val speedIcon = ImageVector.vectorResource(R.drawable.ic_server_speed)
                    val speedLabel = stringResource(R.string.metric_speed)
                    ServerMetric(speedIcon, speedLabel, trafficValue, speedBitrate?.let { speedColor(it) })
                }
            }
            IconButton(onClick = onFavorite, modifier = Modifier.size(40.dp)) {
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

@Composable
private fun ServerStatePanel(
    modifier: Modifier,
    title: String,
    message: String,
    trailing: @Composable ColumnScope.() -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
        ) {
            GlassPanel(modifier = Modifier.fillMaxWidth()) {
                Column {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleMedium,
                        color = colors.onSurface,
                    )
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.onSurfaceVariant,
                    )
                    // The trailing content is placed below the message, inside the same panel
                    // column.
                    trailing()
                }
            }
        }
    }
}

package ru.brimetia.client.ui.screens

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R
import app.util.ja

/**
 * Centered card showing an icon badge, a name, a detail line, then caller-supplied content in the
 * same column.
 */
@Composable
private fun ServerStatePanel(
    modifier: Modifier,
    name: String,
    detail: String,
    trailing: @Composable ColumnScope.() -> Unit,
) {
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
                    imageVector = ja.a(),
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                    tint = palette.onPrimaryContainer,
                )
            }
            Spacer(Modifier.height(16.dp))
            Text(
                text = name,
                color = palette.onSurface,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = detail,
                color = palette.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
            trailing()
        }
    }
}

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
            Text(
                text = stringResource(R.string.tab_servers),
                modifier = Modifier.semantics { heading() },
                color = palette.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            // The subtitle appears only when at least one action is given, so a header with no
            // actions shows just the title.
            if (hasActions) {
                // speedProgress holds (completed, total); a total of 0 means pinging has just started
                val subtitle = when {
                    // Branch order matters: the server count shows only when no ping is running,
                    // and the null checks come first so the later branches can read speedProgress
                    // directly.
                    speedProgress == null && serverCount != null -> pluralStringResource(
                        R.plurals.servers_count,
                        serverCount,
                        serverCount,
                    )
                    speedProgress == null -> stringResource(R.string.servers_choose_connection)
                    // This text pairs with the indeterminate bar below.
                    speedProgress.second == 0 -> stringResource(R.string.servers_speed_pinging)
                    else -> stringResource(
                        R.string.servers_speed_progress,
                        speedProgress.first,
                        speedProgress.second,
                    )
                }
                // A polite live region lets screen readers announce progress changes without
                // interrupting current speech.
                Text(
                    text = subtitle,
                    modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    color = palette.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (speedProgress != null) {
                val progressModifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .height(4.dp)
                    .clip(CircleShape)
                // A total of 0 shows an indeterminate bar, since no fraction exists yet. Both
                // branches share progressModifier, so the bar keeps its size when it switches.
                if (speedProgress.second == 0) {
                    LinearProgressIndicator(
                        modifier = progressModifier,
                        trackColor = palette.primary.copy(alpha = 0.14f),
                    )
                } else {
                    // The fraction is completed over total, e.g. 3 of 12 gives 0.25; the spring
                    // eases the bar toward each new value instead of jumping. The zero-total check
                    // above keeps this from dividing by zero.
                    val animatedFraction by animateFloatAsState(
                        targetValue = speedProgress.first / speedProgress.second.toFloat(),
                        animationSpec = spring(stiffness = Spring.StiffnessLow),
                        label = "speed test progress",
                    )
                    // An empty stop indicator hides the end marker, leaving only the track and the
                    // filled part.
                    LinearProgressIndicator(
                        progress = { animatedFraction },
                        modifier = progressModifier,
                        trackColor = palette.primary.copy(alpha = 0.14f),
                        drawStopIndicator = {},
                    )
                }
            }
        }
        // Slot order is fixed: caller content first, then ping, then refresh. Each action is drawn
        // only when its callback is non-null.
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

@Composable
private fun ServerHeaderAction(
    icon: ImageVector,
    contentDescriptionRes: Int,
    loading: Boolean,
    onClick: () -> Unit,
) {
    // While loading, the button is disabled, so a second tap cannot start the same action again.
    IconButton(onClick = onClick, enabled = !loading) {
        Icon(
            imageVector = icon,
            contentDescription = stringResource(contentDescriptionRes),
        )
    }
}

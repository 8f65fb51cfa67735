package ru.brimetia.client.ui.screens

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R

@Composable
private fun EmptyServers(
    modifier: Modifier,
    showTrial: Boolean,
    trialLoading: Boolean,
    onTryFree: () -> Unit,
    onAction: () -> Unit
) {
    ServerStatePanel(modifier = modifier, title = stringResource(R.string.servers_empty_title), description = stringResource(R.string.servers_empty_desc)) {
        if (showTrial) {
            // Disabling the button while trialLoading is true keeps repeated taps from starting
            // another trial request.
            Button(
                onClick = onTryFree,
                modifier = Modifier.fillMaxWidth(),
                enabled = !trialLoading,
                colors = serverButtonColors()
            ) {
                // Spinner replaces the label while the trial request is running
                if (trialLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(R.string.btn_try_free))
                }
            }
            Spacer(Modifier.height(8.dp))
            // In the trial case, onAction sits behind a cancel label. Without a trial, the same
            // callback opens the full server list.
            TextButton(
                onClick = onAction,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurface)
            ) {
                Text(stringResource(R.string.dialog_cancel))
            }
        } else {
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

@Composable
private fun ExpiredServers(
    modifier: Modifier,
    onAction: () -> Unit
) {
    ServerStatePanel(
        modifier = modifier,
        title = stringResource(R.string.banner_expired_title),
        description = stringResource(R.string.expired_servers_hidden)
    ) {
        // Expired subscriptions hide the servers, so renewing is the only action offered.
        Button(
            onClick = onAction,
            modifier = Modifier.fillMaxWidth(),
            colors = serverButtonColors()
        ) {
            Text(stringResource(R.string.btn_renew))
        }
    }
}

@Composable
private fun FavoriteTabs(
    favoritesOnly: Boolean,
    onSelect: (Boolean) -> Unit
) {
    val colors = MaterialTheme.colorScheme
    val selectedTint = colors.secondaryContainer
    // Order matters: false (all servers) is the first tab and true (favorites) the second, which
    // matches the 0f/1f indicator offsets.
    val tabs = listOf(false, true)
    val motionEnabled = rememberMotionEnabled()
    // 0f keeps the indicator under the first tab, 1f moves it under the second
    val indicatorOffset by animateFloatAsState(
        targetValue = if (favoritesOnly) 1f else 0f,
        animationSpec = if (motionEnabled) {
            // A damping ratio below 1 lets the offset overshoot slightly past 0f or 1f before it
            // settles, so the indicator briefly moves past the tab edge.
            spring<Float>(
                dampingRatio = 0.72f,
                stiffness = Spring.StiffnessMediumLow
            )
        } else {
            // With motion disabled, a plain tween replaces the springy bounce.
            tween<Float>()
        },
        label = "favourites tab"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .glassPanel(18.dp)
            .padding(3.dp)
            .selectableGroup()
            .drawBehind {
                // The two tabs split the width evenly. With a 300px wide area each tab is 150px,
                // and an offset of 1f starts the indicator at x = 150. The area is measured inside
                // the 3.dp padding.
                val tabWidth = size.width / 2
                val radius = 15.dp.toPx()
                // Reading indicatorOffset here only redraws the indicator while it animates. The
                // 15.dp radius matches each tab's clip, so the highlight lines up with the press
                // ripple.
                drawRoundRect(
                    color = selectedTint,
                    topLeft = Offset(indicatorOffset * tabWidth, 0f),
                    size = Size(tabWidth, size.height),
                    cornerRadius = CornerRadius(radius, radius)
                )
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        tabs.forEach { tab ->
            val selected = favoritesOnly == tab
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

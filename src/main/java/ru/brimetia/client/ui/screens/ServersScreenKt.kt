package ru.brimetia.client.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import s0.t5_2
import s0.y0_2
import s0.z0_2
import app.util.cb
import y2.q_2

// Content of the connect button in the selected server footer.
@Composable
private fun SelectedServerFooterPowerIcon(description: String) {
    Icon(
        imageVector = Icons.Filled.PowerSettingsNew,
        contentDescription = description,
        modifier = Modifier.size(22.dp),
    )
}
@Composable
private fun ServerFlagTile(
    flagEmoji: String?,
    serverWorking: Boolean = false,
    fontSize: Dp = 46.dp,
) {
    val palette = z0_2.a.current
    // Tiles smaller than 46.dp use the compact sizes: a 40.dp tile gets 10.dp corners, a 20.dp
    // icon and 19.dp text, while 46.dp or more gets 14.dp, 24.dp and 25.dp. Working servers get
    // palette.p at 64% alpha.
    Box(
        modifier = Modifier
            .size(fontSize)
            // The tile is decorative and hidden from accessibility.
            .clearAndSetSemantics { }
            .background(
                if (serverWorking) palette.p.copy(alpha = 0.64f) else palette.r,
                RoundedCornerShape(if (fontSize < 46.dp) 10.dp else 14.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // A null flag shows a Wi-Fi icon, the globe emoji is drawn as an icon from cb.a(), and any
        // other string is drawn as text.
        if (flagEmoji == null) {
            val icon = Icons.Filled.Wifi
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (fontSize < 46.dp) 20.dp else 24.dp),
                tint = palette.d,
            )
        } else if (flagEmoji == "🌐") {
            val icon = cb.a()
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(if (fontSize < 46.dp) 20.dp else 24.dp),
                tint = palette.s,
            )
        } else {
            // A single line without wrapping keeps a flag emoji from being split across lines.
            Text(
                flagEmoji,
                modifier = Modifier,
                // Sized in dp so the flag keeps to the tile regardless of font scale.
                fontSize = with(LocalDensity.current) { (if (fontSize < 46.dp) 19 else 25).dp.toSp() },
                softWrap = false,
                maxLines = 1,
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
    val palette = z0_2.a.current
    val description = stringResource(contentDescriptionRes)
    Box(
        modifier = Modifier.glassPanel(14.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Disabled while loading so the action cannot be triggered again before it finishes.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(40.dp),
            enabled = !loading,
        ) {
            serverHeaderActionContent(loading, description, palette, icon)
        }
    }
}
@Composable
private fun serverHeaderActionContent(
    loading: Boolean,
    description: String,
    palette: y0_2,
    icon: ImageVector,
) {
    // The spinner carries the same description as the icon, so the button is still announced while
    // loading.
    if (loading) {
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
            tint = palette.i,
        )
    }
}
@Composable
private fun ServerMetric(
    icon: ImageVector,
    payload: String,
    text: String,
    color: Color?,
    loading: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    val palette = z0_2.a.current
    // With no explicit color the tint is palette.s and the background alpha is 0.08, against 0.14
    // for an explicit color.
    val accent = color ?: palette.s
    val shape = RoundedCornerShape(8.dp)
    // The row is clickable only when onClick is given, and taps are ignored while loading so a
    // refresh cannot be started twice.
    val clickableModifier = when {
        onClick != null -> Modifier.clickable(
            enabled = !loading,
            onClickLabel = payload,
            role = Role.Button,
            onClick = onClick,
        )
        else -> Modifier
    }
    // The clickable comes before clearAndSetSemantics, so the icon, spinner and text inside are
    // not read separately; the row is announced as one label, e.g. payload "Ping" and text "42 ms"
    // read as "Ping 42 ms".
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
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(11.dp),
                strokeWidth = 1.5.dp,
            )
        } else {
            Text(
                text = text,
                color = palette.q,
                fontWeight = q_2.f,
                maxLines = 1,
                style = t5_2.a.current.o,
            )
        }
    }
}

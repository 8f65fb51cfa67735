package ru.brimetia.client.ui.screens

import android.provider.Settings
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The glass material: a rounded translucent surface. The theme's surface shows through at 72 %,
 * and the tint lies over it at a quarter of its own alpha (white by default, transparent for none).
 */
fun Modifier.glassPanel(cornerRadius: Dp, tint: Color = Color.White): Modifier = composed {
    clip(RoundedCornerShape(cornerRadius))
        .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.72f))
        .background(tint.copy(alpha = tint.alpha * 0.25f))
}

/** A glass panel holding a column; the content brings its own padding. */
@Composable
fun GlassPanel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(modifier.glassPanel(24.dp), content = content)
}

/** A glass card with its content padded inside (16dp unless given). */
@Composable
fun GlassSectionCard(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier.glassPanel(20.dp).padding(padding), content = content)
}

/** The title row on top of a tab screen, with optional actions at its end. */
@Composable
fun GlassTabHeader(title: String, trailing: (@Composable RowScope.() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f).semantics { heading() },
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        trailing?.invoke(this)
    }
}

/** Shrinks the element to pressedScale while the interaction is pressed, springing back on release. */
fun Modifier.pressSpring(interaction: MutableInteractionSource, pressedScale: Float): Modifier = composed {
    val pressed by interaction.collectIsPressedAsState()
    val scale by animateFloatAsState(if (pressed) pressedScale else 1f, spring(), label = "press scale")
    graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}

/** False when the system animator duration scale is off (Settings → Developer options, or accessibility). */
@Composable
fun rememberMotionEnabled(): Boolean {
    val resolver = LocalContext.current.contentResolver
    return remember(resolver) {
        Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f
    }
}

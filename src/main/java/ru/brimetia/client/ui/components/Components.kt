package ru.brimetia.client.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.brimetia.client.theme.LimonDanger
import ru.brimetia.client.theme.LimonSuccess
import ru.brimetia.client.theme.LimonWarning
import ru.brimetia.client.ui.screens.GlassSectionCard

/** A card of a screen section: the glass section card, padded 16dp unless given. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    GlassSectionCard(modifier, padding, content)
}

/**
 * Bands are 1 to 199 ms success, 200 to 499 warning, and 500 and above danger. Zero and negative
 * values also map to danger.
 */
fun pingColor(pingMs: Long): Color = when {
    pingMs <= 0 -> LimonDanger
    pingMs < 200 -> LimonSuccess
    pingMs < 500 -> LimonWarning
    else -> LimonDanger
}

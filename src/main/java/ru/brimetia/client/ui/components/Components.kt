package ru.brimetia.client.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale
import ru.brimetia.client.R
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

/** The notices bell; its badge shows the unread count, "9+" above nine, and none at zero. */
@Composable
fun NoticesBell(count: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        BadgedBox(badge = { if (count > 0) Badge { Text(if (count > 9) "9+" else count.toString()) } }) {
            Icon(Icons.Filled.Notifications, contentDescription = stringResource(R.string.title_notices))
        }
    }
}

/** A section's title in upper case (the default locale's), small and spaced out. */
@Composable
fun SectionTitle(title: String, modifier: Modifier = Modifier) {
    Text(
        title.uppercase(Locale.getDefault()),
        modifier = modifier.padding(start = 4.dp, bottom = 6.dp),
        color = MaterialTheme.colorScheme.primary,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.8.sp,
        style = MaterialTheme.typography.labelMedium,
    )
}

/*
 * Shows the view model's notices as a scrollable list of cards, or a centred placeholder when the
 * list is empty. The screen collects the model's notice list and marks the notices seen each time
 * that list changes. It also asks the model to refresh once on entry. A card gets a click handler
 * only when its notice has a non-blank url. That handler goes through openNoticeLink, which opens
 * the link in-app, opens it in a Custom Tab or does nothing, based on SafeLinks checks. NoticeCard
 * picks its icon and tint from resolution, kind and severity, and builds a secondary line from the
 * matching timestamp.
 */
package ru.brimetia.client.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ru.brimetia.client.R
import ru.brimetia.client.data.api.Notice
import ru.brimetia.client.theme.LimonDanger
import ru.brimetia.client.theme.LimonSuccess
import ru.brimetia.client.theme.LimonWarning
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.SectionCard
import ru.brimetia.client.ui.components.relativeTime
import ru.brimetia.client.util.parseIsoUtcMillis
import ru.brimetia.client.util.SafeLinks

/** Экран уведомлений списком. Тап по уведомлению со ссылкой открывает её. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoticesScreen(model: MainViewModel, onBack: () -> Unit) {
    // collectAsState subscribes to model.notices and recomposes the screen on each emitted list,
    // so reads of notices always see the latest value.
    val notices by model.notices.collectAsState()
    val context = LocalContext.current
    // Список на экране — отмечаем уведомления просмотренными, заново при каждом изменении списка.
    LaunchedEffect(notices) { model.markNoticesSeen() }
    // Keyed on Unit, so the refresh runs once when the screen enters composition, not on later
    // recompositions; it runs again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) { model.refreshNotices() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_notices)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.action_back))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = Color.Transparent,
    ) { padding ->
        if (notices.isEmpty()) {
            // Scaffold insets are applied before the 32dp margin, so the placeholder stays clear
            // of the top bar and is centred in the space that remains.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Filled.NotificationsNone,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    Spacer(Modifier.height(12.dp))
                    Text(
                        stringResource(R.string.notices_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        } else {
            // contentPadding puts 16dp around the whole list, and spacedBy puts 10dp between
            // consecutive cards.
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Keying by id keeps each card's identity stable when a refresh reorders or
                // replaces the list; LazyColumn rejects duplicate keys, so ids must be unique
                // within one list.
                items(notices, key = { it.id }) { notice ->
                    val link = notice.url?.takeIf { it.isNotBlank() }
                    // onClick stays null when the url is null, empty or whitespace only, and
                    // NoticeCard then adds no click handling at all. For example, a url of "   "
                    // fails isNotBlank, link is null and the card is not clickable.
                    NoticeCard(
                        notice = notice,
                        onClick = link?.let { url -> { openNoticeLink(context, url) } },
                    )
                }
            }
        }
    }
}

/**
 * Открывает ссылку уведомления безопасно: внутренние ссылки ([SafeLinks.isInternal]) — самим
 * приложением; внешние — только строго `https://` через Custom Tabs. Всё остальное — неизвестная
 * или опасная схема — просто не открываем.
 *
 * try/catch здесь намеренно: невалидный URI или нет обработчика для интента
 * не должны ронять экран уведомлений.
 */
private fun openNoticeLink(context: Context, url: String) {
    @Suppress("TooGenericExceptionCaught") // защитная ловушка, см. kdoc: интент может не найти обработчик.
    try {
        // There is no else branch, so a url that passes neither check falls through silently. If a
        // url passes both checks, the internal branch wins because it is tested first.
        when {
            // setPackage limits resolution of the VIEW intent to this app's own activities. If
            // none of them matches, startActivity throws and the catch below swallows it.
            SafeLinks.isInternal(url) -> {
                // Внутренняя ссылка — открываем своим приложением, без Custom Tabs.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName),
                )
            }
            SafeLinks.isHttps(url) -> {
                // Builds a Custom Tabs intent with default settings. Uri.parse is lenient, so a
                // malformed url only fails at launch, inside the try.
                CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
            }
            // данные, не https, чужая схема — не открываем.
        }
    } catch (_: Throwable) {
        // невалидная ссылка или нет обработчика — просто не открываем.
    }
}

/**
 * Одна карточка уведомления. Слева всегда иконка, подобранная по типу уведомления.
 * Пока инцидент активен — цветом иконки обозначаем серьёзность (красный — critical,
 * жёлтый — иначе). Погашенное — зелёная иконка и пометка «погашено».
 */
@Composable
internal fun NoticeCard(notice: Notice, onClick: (() -> Unit)?) {
    // Any non-null resolved_at counts as resolved, whatever its content. The same flag later
    // chooses both the timestamp and the green label.
    val resolved = notice.resolved_at != null
    // Иконка слева — по типу уведомления. Погашенное (resolved) — независимо от типа зелёное.
    val (icon, accent) = when {
        resolved -> ru.brimetia.client.ui.util.IconResolved to LimonSuccess
        notice.kind == "incident" -> ru.brimetia.client.ui.util.IconIncident to
            if (notice.severity == "critical") LimonDanger else LimonWarning
        // Промо и прочее — цвет primary темы.
        notice.kind == "promo" -> ru.brimetia.client.ui.util.IconPromo to MaterialTheme.colorScheme.primary
        else -> ru.brimetia.client.ui.util.IconNotice to MaterialTheme.colorScheme.primary
    }
    // clip comes before clickable so the ripple is bounded by the 20dp rounded corners. With a
    // null onClick, the plain Modifier adds no ripple and no button role.
    val mod = Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp))
        .then(onClick?.let { Modifier.clickable(role = Role.Button, onClick = it) } ?: Modifier)
    SectionCard(modifier = mod, padding = 14.dp) {
        // Иконка по центру по вертикали, колонка с текстом занимает оставшуюся ширину.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the 24dp icon and the 12dp
            // spacer, so long titles wrap instead of overflowing the row.
            Column(Modifier.weight(1f)) {
                Text(
                    notice.title,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // Blank body text is skipped together with its 2dp spacer, so a title-only notice
                // shows no empty gap.
                if (notice.text.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        notice.text,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Spacer(Modifier.height(6.dp))
                // Resolved notices show when they were resolved, others when they started. If
                // parsing yields null, relativeTime is not called and meta becomes an empty
                // string.
                val stamp = parseIsoUtcMillis(notice.resolved_at ?: notice.starts_at)
                var meta = stamp?.let { relativeTime(it) }.orEmpty()
                // Вторичная строка: время, у погашенных — с пометкой; прозрачнее основного текста.
                if (resolved) meta = "${stringResource(R.string.notice_resolved)} · $meta"
                // The resolved line uses the full success colour, while other lines use
                // onSurfaceVariant at 80% alpha so they stay secondary to the title and body.
                Text(
                    meta,
                    color = if (resolved) LimonSuccess else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

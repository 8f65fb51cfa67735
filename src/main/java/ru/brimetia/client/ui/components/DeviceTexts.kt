package ru.brimetia.client.ui.components

import android.text.format.DateUtils
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.DesktopWindows
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import ru.brimetia.client.R
import ru.brimetia.client.data.api.DeviceInfo
import ru.brimetia.client.util.FormatKt

/** Текст «последняя активность» устройства; без данных — строка account_device_never. */
@Composable
fun deviceSeenText(deviceInfo: DeviceInfo): String {
    val lastSeen = FormatKt.parseIsoUtcMillis(deviceInfo.last_seen_at)
        ?: return stringResource(R.string.account_device_never)
    return stringResource(R.string.account_device_seen, relativeTime(lastSeen))
}

/**
 * Локализованное название платформы устройства. The match is exact: only "windows" and "linux"
 * get their own string, any other value reads as Android.
 */
@Composable
fun platformName(platform: String): String = stringResource(
    when (platform) {
        "windows" -> R.string.platform_windows
        "linux" -> R.string.platform_linux
        else -> R.string.platform_android
    },
)

/** Иконка платформы устройства. */
fun platformIcon(platform: String): ImageVector = when (platform) {
    "windows" -> Icons.Filled.DesktopWindows
    "linux" -> Icons.Filled.Computer
    else -> Icons.Filled.PhoneAndroid
}

/**
 * «2 ч назад» (DateUtils.getRelativeTimeSpanString, minute resolution). Less than a minute away
 * on either side of now reads as time_just_now.
 */
@Composable
fun relativeTime(time: Long): String {
    val now = System.currentTimeMillis()
    if (Math.abs(now - time) < 60_000L) return stringResource(R.string.time_just_now)
    return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString()
}

package ru.brimetia.client.ui.components;

import java.util.Locale;

import kotlin.text.StringsKt;

import ru.brimetia.client.data.db.ServerEntity;
import ru.brimetia.client.util.FlagUtil;

/**
 * The plain helpers of ComponentsKt.java (whose composables are written in Kotlin): a server's
 * shown name and flag, and a bitrate in megabits.
 */
public final class ServerTexts {
    public static final String formatBitrate(long bytes) {
        // Bytes times 8 over one million gives megabits. 1_250_000 gives 10.0 and prints "10.0";
        // 12_500_000 gives 100.0 and prints "100". The decimal separator follows the default
        // locale.
        double megabits = (bytes * 8) / 1000000.0d;
        // Below 100 one decimal is kept; at 100 and above the value is rounded to a whole number.
        if (megabits < 100.0d) {
            return String.format(Locale.getDefault(), "%.1f", megabits);
        }
        return String.format(Locale.getDefault(), "%.0f", megabits);
    }

    public static final String serverDisplayName(ServerEntity serverEntity) {
        serverEntity.getClass();
        // Only the first flag match is removed; later matches stay in the name.
        String withoutFlag = FlagUtil.INSTANCE.getFLAG_REGEX().replaceFirst(serverEntity.getName(), "");
        String shown = StringsKt.trim(StringsKt.trimStart(StringsKt.trim(withoutFlag).toString(), '#')).toString();
        // When what remains after stripping the flag and the leading '#' is blank, the server
        // address is shown instead of the name.
        return StringsKt.isBlank(shown) ? serverEntity.getServerAddress() : shown;
    }

    public static final String serverFlag(ServerEntity serverEntity) {
        serverEntity.getClass();
        return FlagUtil.INSTANCE.getCountryFlag(serverEntity.getName(), serverEntity.getServerAddress());
    }
}

package ru.brimetia.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

/**
 * Device identifier.
 *
 * <p>Prefers the Android ID; falls back to a persisted random UUID with dashes
 * removed when the Android ID is unavailable or malformed.</p>
 */
public final class HwidManager {

    public static final HwidManager INSTANCE = new HwidManager();

    private HwidManager() {}

    private static final String PREFS_NAME = "limon_hwid_prefs";
    private static final String KEY_HWID = "device_hwid";
    /**
     * Accepted device-id shape. A platform value outside it falls back to the
     * stored id below.
     */
    private static final Regex HWID_REGEX = new Regex("^[a-zA-Z0-9=-]{10,64}$");

    @SuppressLint("HardwareIds")
    public static String getHwid(Context context) {
        String androidId = null;
        try {
            // Exceptions are swallowed so a failing lookup falls back to the stored id.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignore) {
        }

        String hwid;
        // An id outside 10 to 64 letters, digits, '=' or '-' is not used.
        if (androidId != null && !StringsKt.isBlank(androidId) && HWID_REGEX.matches(androidId)) {
            hwid = androidId;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(KEY_HWID, null);
            if (stored != null && !StringsKt.isBlank(stored) && HWID_REGEX.matches(stored)) {
                hwid = stored;
            } else {
                // 32 hex characters fit the accepted shape, so later reads keep this value.
                hwid = UUID.randomUUID().toString().replace("-", "");
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KEY_HWID, hwid);
                // apply writes asynchronously; the same value is returned right away.
                editor.apply();
            }
        }
        // Every path registers the id for log scrubbing.
        return registeredHwid$app(hwid);
    }

    public static String registeredHwid$app(String hwid) {
        // Scrub this id from every sanitized text.
        LogSanitizer.register(hwid);
        return hwid;
    }

    public static String scopedHwid(String hwid, String token) {
        // The same device gives a different 32-hex value per token; newline separators keep the
        // token and hwid fields apart.
        return FormatKt.sha256Hex16("brimetia-hwid\n" + token + "\n" + hwid);
    }
}

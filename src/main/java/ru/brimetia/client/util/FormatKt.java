/*
 * Formats byte counts and transfer rates as localized display text, parses ISO-8601 timestamps and
 * derives short hex identifiers. The two formatters pick a unit by binary thresholds and pass the
 * number, already formatted in the default locale, into a string resource. The timestamp parser
 * returns null on any bad input instead of throwing. The digest helper hex-encodes the first half
 * of a SHA-256 digest, one byte at a time.
 */
package ru.brimetia.client.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ru.brimetia.client.R;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class FormatKt {

    public static final String formatBytes(android.content.res.Resources res, long bytes) {
        double mb = ((double) bytes) / (1024 * 1024);
        if (mb < 1024) {
            // One decimal only under 10 units and for non-zero input, so 0 bytes prints "0", and
            // 5,242,880 bytes prints "5.0".
            String format = (mb < 10 && bytes > 0) ? "%.1f" : "%.0f";
            String value = String.format(Locale.getDefault(), format, mb);
            return res.getString(R.string.size_mb, value);
        }

        // From 1024 MB up the unit becomes GB, e.g. 1536 MB gives "1.5".
        double gb = mb / 1024;
        String format = gb < 10 ? "%.1f" : "%.0f";
        String value = String.format(Locale.getDefault(), format, gb);
        return res.getString(R.string.size_gb, value);
    }

    public static final String formatSpeed(android.content.res.Resources res, long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            // Below 1 KiB the raw long goes to the resource with no decimal formatting.
            return res.getString(R.string.speed_b, bytesPerSecond);
        }

        if (bytesPerSecond < 1024 * 1024) {
            // Whole kilobytes with half-up rounding, e.g. 1536 B/s prints "2".
            String value = String.format(Locale.getDefault(), "%.0f", (double) bytesPerSecond / 1024);
            return res.getString(R.string.speed_kb, value);
        }

        // From 1 MiB/s up there is always one decimal and no GB step.
        String value = String.format(Locale.getDefault(), "%.1f", (double) bytesPerSecond / (1024 * 1024));
        return res.getString(R.string.speed_mb, value);
    }

    /**
     * Parses an ISO-8601 string into epoch milliseconds, or null when blank,
     * shorter than 19 characters or malformed. Only the first 19 characters
     * ("yyyy-MM-ddTHH:mm:ss") are parsed, as UTC; any fraction and trailing
     * offset are ignored.
     */
    public static final Long parseIsoUtcMillis(String iso) {
        if (iso == null || StringsKt.isBlank(iso) || iso.length() < 19) {
            return null;
        }
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // UTC is fixed, so an offset such as +03:00 after character 19 is dropped, not
            // applied.
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = fmt.parse(StringsKt.take(iso, 19));
            return parsed.getTime();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Lowercase hex of the first 16 bytes of the SHA-256 digest.
     */
    public static final String sha256Hex16(String value) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(Charsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
        StringBuilder hex = new StringBuilder();
        // Stops at 16 of the 32 digest bytes, so the result is always 32 hex characters.
        for (int i = 0; i < digest.length && i < 16; i++) {
            hex.append(formatHexByte(digest[i]));
        }
        return hex.toString();
    }

    private static final CharSequence formatHexByte(byte it) {
        // %02x prints a Byte unsigned, e.g. -1 becomes "ff".
        return String.format("%02x", Byte.valueOf(it));
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast lets callers write "throw sneakyThrow(e)", so the checked exception
        // escapes unwrapped.
        throw (T) thrown;
    }
}

package ru.brimetia.client.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

/**
 * RFC 4648 Base64 decoding (standard and URL-safe alphabets). The
 * Android-native decoder is used when present, looked up by REFLECTION, so
 * that without it the pure decoder below takes over instead of crashing.
 */
public final class Base64Util {

    public static final Base64Util INSTANCE = new Base64Util();

    private Base64Util() {}

    public static byte[] decode(String input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            // Characters flagged here never reach either decoder.
            if (!CharsKt.isWhitespace(ch)) {
                builder.append(ch);
            }
        }
        String cleaned = builder.toString();
        // RFC 4648 §5 maps 62/63 to '-'/'_' — translate those chars back to the
        // standard alphabet first.
        String normalized = cleaned.replace('-', '+').replace('_', '/');
        // Empty after cleaning yields an empty array without calling either decoder.
        if (normalized.length() == 0) return new byte[0];

        try {
            // Flag 0 is the Android DEFAULT mode, which expects the standard alphabet, hence the
            // translation above. Any throwable, including a missing class off Android or a
            // rejection wrapped in InvocationTargetException, falls back to the pure decoder,
            // which skips bad characters instead.
            Class<?> cls = Class.forName("android.util.Base64");
            Object result = cls.getMethod("decode", String.class, int.class).invoke(null, normalized, 0);
            return (byte[]) result;
        } catch (Throwable ignore) {
        }
        return decodePortable(normalized);
    }

    /**
     * JVM-pure RFC 4648 decoder (standard and URL-safe alphabet, padding
     * optional); characters outside the alphabet are skipped. No android.*
     * dependency.
     */
    public static byte[] decodePortable(String input) {
        String stripped = StringsKt.trim(input).toString()
                .replace("=", "")
                .replace("\n", "")
                .replace("\r", "");
        // Upper bound on decoded bytes: 4 chars give 24 bits, so 3 bytes; 3 chars give 18 bits, so
        // 2 bytes, and the last 2 bits are dropped. Skipped characters leave it oversized; it is
        // trimmed at the end.
        byte[] output = new byte[(stripped.length() * 6) / 8];

        int buffer = 0;
        int bitsLeft = 0;
        int index = 0;

        for (int i = 0; i < stripped.length(); i++) {
            int c = stripped.charAt(i);
            int value;
            if (c >= 'A' && c <= 'Z') {
                value = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                value = c - 'a' + 26;
            } else if (c >= '0' && c <= '9') {
                value = c - '0' + 52;
            } else if (c == '+' || c == '-') {
                value = 62;
            } else if (c == '/' || c == '_') {
                value = 63;
            } else {
                continue; // ignore anything outside the alphabet
            }

            // Bits shifted out of the int are never read; only the low 12 bits are used at any
            // step.
            buffer = (buffer << 6) | value;
            bitsLeft += 6;

            if (bitsLeft >= 8) {
                bitsLeft -= 8;
                // The length bound already keeps index in range; this guard adds a second check.
                if (index < output.length) {
                    output[index++] = (byte) ((buffer >> bitsLeft) & 0xFF);
                }
            }
        }

        // Copies only when skipped characters left unused slots.
        return index == output.length ? output : Arrays.copyOf(output, index);
    }

    public static String decodeToString(String input) {
        // Invalid UTF-8 sequences become replacement characters instead of failing.
        return new String(decode(input), StandardCharsets.UTF_8);
    }
}

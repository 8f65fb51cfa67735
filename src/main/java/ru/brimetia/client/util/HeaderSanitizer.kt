package ru.brimetia.client.util

/** Shapes a string for use as HTTP header text: printable ASCII is kept, control characters become spaces, other characters are dropped, runs of spaces are collapsed, then the text is trimmed and limited by [maxCodePoints]. An empty result becomes [fallback]. */
object HeaderSanitizer {
    fun sanitize(raw: String?, fallback: String = "unknown", maxCodePoints: Int = 64): String {
        val source = raw ?: return fallback
        val ascii = StringBuilder(source.length)
        for (ch in source) {
            when {
                ch.code in 0x20..0x7E -> ascii.append(ch)
                ch.code < 0x20 || ch.code == 0x7F -> ascii.append(' ')
            }
        }
        val collapsed = ascii.toString().replace(Regex(" {2,}"), " ")
        val hex = collapsed.trim().take(maxCodePoints).trim()
        return hex.ifEmpty { fallback }
    }
}

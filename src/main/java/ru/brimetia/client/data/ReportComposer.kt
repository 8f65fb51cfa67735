package ru.brimetia.client.data

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Собирает текст диагностического отчёта. Размер разделов ограничивается в байтах UTF-8
 * JSON-представления строки, а не в символах.
 */
object ReportComposer {

    data class Logs(
        val app: String,
        val head: String,
        val tail: String,
        val previous: String,
        val whole: String? = null, // лог последнего подключения целиком, если есть
    )

    data class Budgets(val app: Int, val head: Int, val tail: Int, val previous: Int)

    /**
     * Limits apply to each section, not the whole report. Headers and the two 8 KiB sections for
     * state and balancer come on top. These four add up to 294_912 bytes.
     */
    val normal = Budgets(app = 131_072, head = 32_768, tail = 98_304, previous = 32_768)

    // Уменьшенный бюджет.
    val fallback = Budgets(app = 98_304, head = 24_576, tail = 65_536, previous = 24_576)

    // Размер строки в байтах UTF-8 после JSON-экранирования.
    private fun encodedSize(s: String): Int =
        Json.encodeToString(String.serializer(), s).toByteArray(Charsets.UTF_8).size - 2 // минус кавычки

    /**
     * Escapes count toward every limit: a newline costs 2 bytes. The last section has no trailing
     * newline.
     */
    fun compose(state: String, balancer: String?, logs: Logs, budgets: Budgets = normal): String = buildString {
        append("--- state ---\n")
        append(limit(state, 8 * 1024)).append('\n')
        if (!balancer.isNullOrBlank()) {
            append("--- balancer (now) ---\n")
            append(limit(balancer, 8 * 1024)).append('\n')
        }
        append("--- app.log ---\n")
        append(limit(logs.app, budgets.app, fromTail = true)).append('\n')
        if (logs.previous.isNotEmpty()) {
            append("--- core.log (previous connection, UTC) ---\n")
            append(limit(logs.previous, budgets.previous, fromTail = true)).append('\n')
        }
        if (logs.whole == null) {
            append("--- core.log (last connection, start, UTC) ---\n")
            append(limit(logs.head, budgets.head)).append('\n')
            append("--- core.log (last connection, UTC) ---\n")
            append(limit(logs.tail, budgets.tail, fromTail = true))
        } else {
            append("--- core.log (last connection, UTC) ---\n")
            // Целиком, если влезает в сумму бюджетов head и tail; иначе начало и конец без середины
            if (encodedSize(logs.whole) <= budgets.head + budgets.tail) {
                // Kept whole when its escaped size is at most head + tail, which is 131_072 bytes
                // with normal budgets. Otherwise the start and the end are kept around a marker.
                append(logs.whole)
            } else {
                append(limit(logs.whole, budgets.head))
                append("\n[middle omitted]\n")
                append(limit(logs.whole, budgets.tail, fromTail = true))
            }
        }
    }

    /**
     * Returns s unchanged if it fits. Otherwise returns the longest prefix, or suffix with
     * fromTail, whose escaped UTF-8 size is at most maxBytes. The result may be empty.
     */
    internal fun limit(s: String, maxBytes: Int, fromTail: Boolean = false): String {
        if (encodedSize(s) <= maxBytes) return s
        // Срез из n символов с начала или с конца, не разрывающий суррогатную пару
        fun slice(n: Int): String {
            var start = if (fromTail) s.length - n else 0
            val endInit = if (fromTail) s.length else n
            var end = endInit
            // A start or end that would split a surrogate pair moves inward, so the slice can be
            // one char shorter than n.
            if (start in 1 until s.length && s[start].isLowSurrogate() && s[start - 1].isHighSurrogate()) start++
            if (end in 1 until s.length && s[end - 1].isHighSurrogate() && s[end].isLowSurrogate()) end--
            return s.substring(start.coerceAtMost(end), end)
        }
        var lo = 0
        var hi = s.length
        // Binary search on the character count. mid rounds up so that lo = mid always advances.
        // slice(0) is empty and costs 0 bytes, so lo = 0 always fits.
        while (lo < hi) { // найти самый длинный срез, укладывающийся в бюджет
            val mid = (lo + hi + 1) / 2
            if (encodedSize(slice(mid)) <= maxBytes) lo = mid else hi = mid - 1
        }
        return slice(lo)
    }
}

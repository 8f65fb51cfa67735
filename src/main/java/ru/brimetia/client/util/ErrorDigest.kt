package ru.brimetia.client.util

/**
 * Reduces a captured burst of log records, possibly many near-identical lines, to a short
 * grouped summary that fits within a size budget.
 */
object ErrorDigest {

    /** Default size budget for a digest. */
    const val MAX_BYTES = 32768

    /** How many lines after the first one of an entry's text are shown. */
    private const val STACK_LINES = 8

    data class Entry(
        val level: Char,
        val time: String,
        val tag: String,
        val text: String,
        val context: String,
    )

    fun build(raw: String, dropped: Long, maxBytes: Int = MAX_BYTES): String {
        val entries = parse(raw)
        if (entries.isEmpty()) {
            return "nothing pending" + if (dropped > 0) ", $dropped entries did not fit" else ""
        }

        // Groups are ordered by their most severe level (E, then R, then W, then anything else);
        // among groups of equal severity, the one with the most occurrences comes first.
        val rank = mapOf('E' to 0, 'R' to 1, 'W' to 2)
        /**
         * groupBy keeps input order, so each group's first entry is its earliest and its last
         * entry is its latest.
         */
        val groups = entries.groupBy { signature(it.tag, it.text) }.values
            .sortedWith(compareBy<List<Entry>> { g -> g.minOf { rank[it.level] ?: 3 } }
                .thenByDescending { it.size })

        val out = StringBuilder()
        out.append("${entries.size} entries, ${groups.size} kinds")
        if (dropped > 0) out.append(", $dropped more did not fit")
        out.append('\n')

        var shown = 0
        for (g in groups) {
            val head = g.first()
            val worst = g.minBy { rank[it.level] ?: 3 }
            // An 'R' level is reported as a warning.
            val level = if (worst.level == 'R') 'W' else worst.level

            val block = StringBuilder()
            // An empty text still yields one empty line, so first() does not throw.
            block.append("\n$level ×${g.size} ${head.tag}: ${head.text.lineSequence().first()}")
            block.append(
                if (g.size > 1) "  (${head.time} … ${g.last().time})\n"
                else "  (${head.time})\n"
            )
            head.text.lineSequence().drop(1).take(STACK_LINES).forEach {
                block.append("    ").append(it).append('\n')
            }

            // The context of the first entry in the group that has one is added after the entry
            // itself, and only while everything so far stays under three quarters of the budget.
            val ctx = g.firstOrNull { it.context.isNotEmpty() }
            // With the default budget of 32768, context is added only while the total stays under
            // 24576.
            if (ctx != null && out.length + block.length + ctx.context.length < maxBytes * 3 / 4) {
                block.append("  before it:\n")
                ctx.context.lineSequence().forEach { block.append("    ").append(it).append('\n') }
            }

            // The first group that does not fit ends the loop, and smaller groups after it are not
            // tried.
            if (out.length + block.length > maxBytes) break
            out.append(block); shown++
        }
        if (shown < groups.size) out.append("\n… ${groups.size - shown} more kinds not shown\n")
        return out.toString()
    }

    /**
     * Splits the raw text into entries. A header line of five space-separated fields starting
     * with "@@ " begins an entry; the lines that follow are its text, and lines after a "@@ctx"
     * line are its context.
     */
    fun parse(raw: String): List<Entry> {
        val entries = mutableListOf<Entry>()
        var pending: List<String>? = null
        val text = StringBuilder()
        val ctx = StringBuilder()
        var inCtx = false

        fun flush() {
            val p = pending ?: return
            // An empty level field, as from two spaces after "@@", defaults to 'W'.
            entries += Entry(
                level = p[1].firstOrNull() ?: 'W',
                time = "${p[2]} ${p[3]}",
                tag = p[4],
                text = text.toString().trim(),
                context = ctx.toString().trim(),
            )
        }

        for (line in raw.lineSequence()) {
            if (line.startsWith("@@ ")) {
                val p = line.split(' ', limit = 5)
                // Fewer than five fields means the line is not a header and is kept as ordinary
                // text. The fifth field is the rest of the line, so a tag may contain spaces.
                if (p.size == 5) {
                    flush()
                    pending = p
                    text.setLength(0); ctx.setLength(0); inCtx = false
                    continue
                }
            }
            if (line == "@@ctx") { inCtx = true; continue }
            // Lines before the first header are dropped, even a "@@ctx" marker.
            if (pending == null) continue
            if (inCtx) ctx.append(line).append('\n') else text.append(line).append('\n')
        }
        flush()
        return entries
    }

    /**
     * Two records are the same kind when they share the tag and the first line of the text.
     * Digits are collapsed so that varying numbers do not split otherwise identical records.
     */
    fun signature(tag: String, text: String): String {
        val first = text.lineSequence().first()
        // Digit runs are collapsed before the 160-char cut, so "retry 3 of 12" and "retry 7 of 9"
        // both become "retry # of #". Lines that differ only past the cut fall into one kind.
        return tag + ": " + NUMBER.replace(first, "#").take(160)
    }

    private val NUMBER = Regex("\\d+")
}

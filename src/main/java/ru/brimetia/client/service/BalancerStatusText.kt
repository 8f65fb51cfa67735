package ru.brimetia.client.service

/**
 * Parsed balancer status text: the current picks (unindented
 * "balancer -> outbound" lines) and the per-outbound health (indented
 * "tag: ..." lines).
 */
internal data class BalancerStatusText(
    val picks: Map<String, String>,
    val outbounds: Map<String, Health>,
) {
    data class Health(
        val alive: Boolean,
        /** RTT in ms; null when not reported. */
        val rttMs: Long?,
        /** [failed] of [total] probes; null when not reported. */
        val failed: Int?,
        val total: Int?,
        /** Tail after the health fields; null when absent or blank. */
        val reason: String?,
    )

    private fun picksText(): String = "picks " + picks.entries.joinToString(", ") { "${it.key}->${it.value}" }

    /** Picks plus alive (with RTT) and dead outbound lists, no failure breakdown. */
    fun compact(): String {
        val picksPart = picksText()
        val alive = outbounds.filter { it.value.alive }
        val dead = outbounds.filter { !it.value.alive }
        return listOf(
            picksPart,
            "alive " + alive.entries.joinToString(", ") { "${it.key} ${it.value.rttMs ?: "?"}" },
            "dead " + dead.keys.joinToString(", "),
        ).joinToString("; ")
    }

    /** Everything: picks plus per-tag detail with failure counts and reasons. */
    fun full(): String = "${picksText()}; " + outbounds.entries.joinToString("; ") { (tag, h) ->
        val state = if (h.alive) "alive ${h.rttMs ?: "?"} ms" else "dead"
        // total is non-null whenever failed is, because both come from the same optional group.
        val fail = if (h.failed != null) ", ${h.failed} of ${h.total} probes failed" else ""
        val info = if (h.reason != null) ", ${h.reason}" else ""
        "$tag: $state$fail$info"
    }

    companion object {
        // Indented "tag: alive[ N ms]|dead[, X of Y probes failed][, reason]".
        private val health = Regex(
            """^\s+([^:]+): (alive(?: (\d+) ms)?|dead)(?:, (\d+) of (\d+) probes failed)?(?:, (.*))?$"""
        )

        /** Lines that are neither health lines nor unindented arrow lines are ignored. */
        fun parse(text: String): BalancerStatusText {
            val picks = LinkedHashMap<String, String>()
            val outbounds = LinkedHashMap<String, Health>()
            for (line in text.lineSequence()) {
                // Health lines are tried first. An indented line that misses the pattern is
                // dropped, because the arrow branch needs the line to start at column zero.
                val m = health.find(line)
                if (m != null) {
                    // Optional groups that did not match come back as empty strings. toLongOrNull,
                    // toIntOrNull and the isNotBlank check turn them into null.
                    val g = m.groupValues
                    // A repeated tag overwrites its earlier health but keeps its first-seen
                    // position in the LinkedHashMap.
                    outbounds[g[1]] = Health(
                        alive = g[2].startsWith("alive"),
                        rttMs = g[3].toLongOrNull(),
                        failed = g[4].toIntOrNull(),
                        total = g[5].toIntOrNull(),
                        reason = g[6].takeIf { it.isNotBlank() },
                    )
                } else if (line.isNotBlank() && !line.first().isWhitespace() && " -> " in line) {
                    // The check above guarantees the separator, so the fallback is never used. The
                    // key is the text before the first " -> ". A repeated balancer keeps its last
                    // pick.
                    picks[line.substringBefore(" -> ")] = line.substringAfter(" -> ", line)
                }
            }
            return BalancerStatusText(picks, outbounds)
        }
    }
}

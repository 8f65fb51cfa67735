/*
 * Holds packet-fragmentation settings as "a-b" range strings; sanitized() keeps each field only if
 * it passes isRange with field-specific bounds, otherwise taking the value from a default
 * instance.
 */
package ru.brimetia.client.domain.model

data class FragmentOptions(
    val packets: String = "tlshello",
    val lengths: List<String> = listOf("10-60", "100-200"),
    val delay: String = "1-2",
    val panelProfiles: Boolean = false,
    val excludeTags: List<String> = emptyList(),
) {
    fun sanitized(): FragmentOptions {
        val d = FragmentOptions()
        val p = if (packets == "tlshello" || isRange(packets, 1, 10)) packets else d.packets
        // Each length range must lie within 1..1500, and only the first four valid ones are kept;
        // for example, ["0-5","20-30"] becomes ["20-30"], and an all-invalid list becomes the
        // default.
        val len = lengths.filter { isRange(it, 1, 1500) }.take(4).ifEmpty { d.lengths }
        val del = if (isRange(delay, 0, 200)) delay else d.delay
        return copy(
            packets = p,
            lengths = len,
            delay = del,
        )
    }

    private companion object {
        val RANGE = Regex("""^(\d{1,4})-(\d{1,4})$""")

        // Accepts "a-b" with min <= a <= b <= max.
        fun isRange(v: String, min: Int, max: Int): Boolean {
            val m = RANGE.find(v) ?: return false
            val a = m.groupValues[1].toInt(); val b = m.groupValues[2].toInt()
            // "60-10" fails because a must not exceed b.
            return a in min..b && b <= max
        }
    }
}

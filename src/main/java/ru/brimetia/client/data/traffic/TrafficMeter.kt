/*
 * Parses outbound traffic counter text into per-tag byte deltas, records each delta in
 * TrafficStore under today's UTC day and the current entry, and returns the totals. updateConfig
 * sets the entry name and tag-to-target map under a lock. processStats copies both values under
 * that lock before it loops, so a concurrent update only affects the next reading. readAndRecord
 * asks a stats reader for the text and turns a failed query into an empty string, which gives a
 * zero reading. getInstance hands out one shared meter per process.
 */
package ru.brimetia.client.data.traffic

import android.content.Context

import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.config.XrayConfigBuilder.OutboundTarget
import ru.brimetia.client.util.AppLog

internal class TrafficMeter(
    private val store: TrafficStore,
    private val timeProvider: () -> Long = { System.currentTimeMillis() },
) {
    private val lock = Any()
    private var currentEntryName = "unknown"
    private var currentTagMap: Map<String, OutboundTarget> = emptyMap()

    fun updateConfig(
        entryName: String,
        tagMap: Map<String, OutboundTarget>,
    ) {
        synchronized(lock) {
            val formattedEntry = XrayConfigBuilder.formatEntryName(entryName)
            currentEntryName = formattedEntry.ifBlank { "unknown" }
            currentTagMap = tagMap
        }
    }

    fun processStats(statsString: String): TrafficReading {
        val rawStats = parseRawTrafficStats(statsString)
        if (rawStats.isEmpty()) {
            return TrafficReading(0L, 0L)
        }

        val entry: String
        val tagMap: Map<String, OutboundTarget>
        // Both values are read in one locked block so the entry name and the tag map always come
        // from the same updateConfig call.
        synchronized(lock) {
            entry = currentEntryName
            tagMap = currentTagMap
        }
        val today = TrafficDateUtils.todayUtc(timeProvider())
        var totalUp = 0L
        var totalDown = 0L
        var vpnUp = 0L
        var vpnDown = 0L

        rawStats.forEach { (tag, delta) ->
            if (tag in skippedTags) return@forEach
            // A tag missing from the map is counted as proxy traffic with server "unknown".
            val target = tagMap[tag] ?: OutboundTarget("unknown", XrayConfigBuilder.KIND_PROXY)
            // Hop tags are left out of every total and are not recorded.
            if (target.kind == XrayConfigBuilder.KIND_HOP) return@forEach
            totalUp += delta.upBytes
            totalDown += delta.downBytes
            // Direct traffic adds to the totals but not to the VPN bytes. For example, proxy 100
            // up plus direct 40 up gives totalUp 140 and vpnUp 100.
            if (target.kind != XrayConfigBuilder.KIND_DIRECT) {
                vpnUp += delta.upBytes
                vpnDown += delta.downBytes
            }
            store.record(
                today,
                entry,
                tag,
                target.server,
                target.kind,
                delta.upBytes,
                delta.downBytes,
            )
        }

        // tagDeltas holds every parsed tag, including the skipped tags and hop tags that were left
        // out of the totals.
        return TrafficReading(
            totalUpBytes = totalUp,
            totalDownBytes = totalDown,
            tagDeltas = rawStats,
            vpnUpBytes = vpnUp,
            vpnDownBytes = vpnDown,
        )
    }

    fun readAndRecord(trafficStatsReader: TrafficStatsReader?): TrafficReading {
        if (trafficStatsReader == null) {
            return TrafficReading(0L, 0L)
        }
        val statsString =
            try {
                trafficStatsReader.queryAllOutboundTrafficStats()
            } catch (e: Exception) {
                AppLog.w(TAG, "Failed to query outbound traffic stats: ${e.message}")
                ""
            }
        return processStats(statsString)
    }

    companion object {
        private const val TAG = "TrafficMeter"

        fun getInstance(context: Context): TrafficMeter {
            // This first check skips the lock once the instance exists. @Volatile makes the
            // published meter visible to other threads.
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val meter = TrafficMeter(TrafficStore.getInstance(context))
                instance = meter
                return meter
            }
        }

        @Volatile
        private var instance: TrafficMeter? = null

        // Input is a ';'-separated list of "tag,direction,bytes" entries
        fun parseRawTrafficStats(statsString: String): Map<String, TagTrafficDelta> {
            if (statsString.isBlank()) return emptyMap()
            data class Builder(
                var up: Long = 0L,
                var down: Long = 0L,
            )

            // A linked map keeps tags in first-seen order. Repeated entries for the same tag and
            // direction add together, so "a,uplink,5;a,uplink,7" gives up 12.
            val builders = linkedMapOf<String, Builder>()
            statsString.split(";").forEach { entry ->
                val parts = entry.trim().split(",")
                if (parts.size != 3) return@forEach
                val tag = parts[0].trim()
                val direction = parts[1].trim()
                val bytes = parts[2].trim().toLongOrNull() ?: 0L
                // Bytes that are not numeric parse to 0, so an entry like "x,uplink,abc" is
                // dropped. Directions other than uplink or downlink are ignored below.
                if (tag.isEmpty() || bytes <= 0L) return@forEach
                when (direction) {
                    "uplink" -> builders.getOrPut(tag) { Builder() }.up += bytes
                    "downlink" -> builders.getOrPut(tag) { Builder() }.down += bytes
                }
            }
            return builders.mapValues { (_, value) -> TagTrafficDelta(value.up, value.down) }
        }

        /**
         * Traffic on these tags is neither counted in totals nor recorded.
         */
        private val skippedTags = setOf("block", "dns-out", "api")
    }
}

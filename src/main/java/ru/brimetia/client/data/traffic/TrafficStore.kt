/*
 * Accumulates upload and download byte counts per day and per entry, tag and server key, keeps
 * them in memory, and saves them to a JSON file. record only adds bytes and marks the state dirty;
 * flush, markSent and prune are the calls that write the file. getPendingItems builds report items
 * for records whose totals exceed their sent counters, and markSent then raises those counters.
 * Every access to the map goes through one lock, and the file is read once, at construction.
 */
package ru.brimetia.client.data.traffic

import android.content.Context
import kotlinx.serialization.json.Json
import ru.brimetia.client.data.api.TrafficReportItem
import ru.brimetia.client.util.AppLog
import java.io.File

/**
 * Thread-safe traffic accumulator. Keeps per-day byte counters and persists them in a JSON file on disk.
 *
 * File write is atomic (temp + rename) and syncs before rename.
 */
class TrafficStore(private val storageFile: File) {

    companion object {
        private const val TAG = "TrafficStore"
        const val MAX_BATCH_SIZE = 500
        /**
         * Records older than this are left out of reports but are kept until prune removes them at
         * the larger PRUNE_WINDOW_DAYS.
         */
        const val PENDING_WINDOW_DAYS = 35L

        @Volatile
        private var instance: TrafficStore? = null

        /**
         * Double-checked creation: the first caller's application context fixes the file, and
         * later calls return the same instance.
         */
        fun getInstance(context: Context): TrafficStore =
            instance ?: synchronized(this) {
                instance ?: TrafficStore(
                    File(context.applicationContext.filesDir, FILE_NAME)
                ).also { instance = it }
            }

        /** Max entry+tag+server keys per day. */
        const val MAX_KEYS_PER_DAY = 200

        /** Records older than this are dropped during prune. */
        const val PRUNE_WINDOW_DAYS = 40L
        private const val FILE_NAME = "traffic.json"
    }

    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    private val lock = Any()

    // LinkedHashMap for deterministic iteration order
    private val recordsMap = LinkedHashMap<TrafficKey, TrafficRecord>()
    /**
     * Set by record, markSent and prune; cleared only after a successful write, so a failed flush
     * is retried on the next one.
     */
    private var dirty = false

    init {
        loadFromDisk()
    }

    private fun loadFromDisk() {
        synchronized(lock) {
            recordsMap.clear()
            // A missing or empty file leaves the store empty without logging.
            if (!storageFile.exists() || storageFile.length() == 0L) return
            try {
                val content = storageFile.readText(Charsets.UTF_8)
                if (content.isBlank()) return
                val payload = json.decodeFromString(TrafficStoragePayload.serializer(), content)
                for (rec in payload.records) {
                    // The key is rebuilt from the record's own fields; if two records share a key,
                    // the later one wins.
                    recordsMap[TrafficKey(rec.day, rec.entry, rec.tag, rec.server)] = rec
                }
            } catch (e: Exception) {
                AppLog.w(TAG, "Failed to load traffic store from disk: ${e.message}")
            }
        }
    }

    private fun writeToFileAtomic(content: String) {
        val parentDir = storageFile.parentFile
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs()
        }
        // The temp file sits beside the target, so the rename normally replaces it within one
        // directory.
        val tempFile = File(storageFile.parentFile, "${storageFile.name}.tmp")
        tempFile.outputStream().use { out ->
            out.write(content.toByteArray(Charsets.UTF_8))
            out.flush()
            try {
                out.fd.sync()
            } catch (_: Exception) {
                // Best effort; sync failures are ignored
            }
        }
        // If the rename fails, the old file is deleted and the rename is retried; if that also
        // fails, the file is copied as a last resort.
        if (!tempFile.renameTo(storageFile)) {
            // Fallback: delete old file, retry rename, then copy
            storageFile.delete()
            if (!tempFile.renameTo(storageFile)) {
                tempFile.copyTo(storageFile)
                tempFile.delete()
            }
        }
    }

    /** Persist current state to disk. */
    fun flush() {
        synchronized(lock) {
            // Skips the write when nothing has changed since the last successful one.
            if (!dirty) return
            try {
                val payload = TrafficStoragePayload(
                    records = recordsMap.values.map { it.copy() }
                )
                val content = json.encodeToString(TrafficStoragePayload.serializer(), payload)
                writeToFileAtomic(content)
                dirty = false
            } catch (e: Exception) {
                AppLog.w(TAG, "Failed to flush traffic store to disk: ${e.message}")
            }
        }
    }

    /** Get copies of all records. */
    fun getAllRecords(): List<TrafficRecord> = synchronized(lock) {
        recordsMap.values.map { it.copy() }
    }

    /** Get pending batch items for reporting. */
    fun getPendingItems(today: String = TrafficDateUtils.todayUtc(), maxItems: Int = MAX_BATCH_SIZE): List<TrafficReportItem> {
        // Day strings are compared as text, so this relies on the day format sorting in date
        // order.
        val cutoff = TrafficDateUtils.minusDays(today, PENDING_WINDOW_DAYS)
        return synchronized(lock) {
            recordsMap.values
                .filter { it.day >= cutoff && (it.up > it.sentUp || it.down > it.sentDown) }
                .take(maxItems)
                .map { rec ->
                    TrafficReportItem(
                        rec.day,
                        rec.entry,
                        rec.tag,
                        rec.server,
                        rec.kind,
                        rec.up,
                        rec.down
                    )
                }
        }
    }

    /** Check if there are pending items without materializing the full list. */
    fun hasPendingItems(today: String = TrafficDateUtils.todayUtc()): Boolean {
        val cutoff = TrafficDateUtils.minusDays(today, PENDING_WINDOW_DAYS)
        return synchronized(lock) {
            recordsMap.values.any { it.day >= cutoff && (it.up > it.sentUp || it.down > it.sentDown) }
        }
    }

    /** Advance the sent counters for the given items and persist. */
    fun markSent(items: List<TrafficReportItem>) {
        if (items.isEmpty()) return
        synchronized(lock) {
            for (item in items) {
                val key = TrafficKey(item.day, item.entry, item.tag, item.server)
                // A record removed by prune in the meantime is skipped.
                val rec = recordsMap[key] ?: continue
                // maxOf keeps counters from moving back: with sentUp 100 and a stale item.up of
                // 80, sentUp stays 100. Bytes added after the batch was built remain pending.
                rec.sentUp = maxOf(rec.sentUp, item.up)
                rec.sentDown = maxOf(rec.sentDown, item.down)
                dirty = true
            }
            // The lock is re-entrant, so flush can take it again here.
            flush()
        }
    }

    /** Remove records older than windowDays before today. */
    fun prune(today: String = TrafficDateUtils.todayUtc(), windowDays: Long = PRUNE_WINDOW_DAYS) {
        val cutoff = TrafficDateUtils.minusDays(today, windowDays)
        synchronized(lock) {
            val iter = recordsMap.entries.iterator()
            var changed = false
            while (iter.hasNext()) {
                // A record dated exactly on the cutoff day is kept.
                if (iter.next().key.day < cutoff) {
                    iter.remove()
                    changed = true
                }
            }
            if (changed) {
                dirty = true
                flush()
            }
        }
    }

    /**
     * Add traffic bytes for the given day and key.
     * Enforces MAX_KEYS_PER_DAY: new keys beyond the limit go to an overflow bucket
     * with tag and server "other".
     */
    fun record(day: String, entry: String, tag: String, server: String, kind: String, up: Long, down: Long) {
        // Calls are ignored only when both values are non-positive; up 5 with down -3 still passes
        // and subtracts 3 from down.
        if (up <= 0 && down <= 0) return
        synchronized(lock) {
            var actualTag = tag
            var actualServer = server
            var actualKind = kind

            val key = TrafficKey(day, entry, actualTag, actualServer)
            if (!recordsMap.containsKey(key)) {
                // Count existing entries for this day
                val keysForDay = recordsMap.keys.count { it.day == day }
                // With 200 keys already stored for a day, a new 201st key goes into the day's
                // other/other bucket for the same entry. That bucket still counts toward the limit
                // once it exists.
                if (keysForDay >= MAX_KEYS_PER_DAY) {
                    // Redirect to overflow bucket
                    actualTag = "other"
                    actualServer = "other"
                    actualKind = "proxy"
                }
            }

            val recordKey = TrafficKey(day, entry, actualTag, actualServer)
            // kind is not part of the key, so an existing record keeps the kind it was created
            // with.
            val rec = recordsMap.getOrPut(recordKey) {
                TrafficRecord(
                    day = day,
                    entry = entry,
                    tag = actualTag,
                    server = actualServer,
                    kind = actualKind
                )
            }
            rec.up += up
            rec.down += down
            // Nothing is written here; the bytes reach disk only on a later flush, markSent or
            // prune.
            dirty = true
        }
    }
}

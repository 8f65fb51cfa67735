package ru.brimetia.client.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

// One append-only log file, written off the caller thread.
object AppLog {
    /**
     * Past this size app.log is rotated to app.log.1 before the next append, so the two files
     * together stay near 1 MiB.
     */
    private const val MAX_FILE_BYTES = 512 * 1024L
    private const val PREFS = "limon_diagnostics"
    private const val KEY_ERROR_COUNT = "error_count"

    /**
     * A single thread keeps writes in call order and lets recent, withContext and timeFormat go
     * unlocked; daemon so it never keeps the process alive.
     */
    private val writer = Executors.newSingleThreadExecutor(AppThreadFactory())

    @JvmStatic
    fun createWriterThread(r: Runnable): Thread = Thread(r, "AppLog").apply { isDaemon = true }
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

    @Volatile private var logDir: File? = null
    private lateinit var prefs: SharedPreferences

    // Last formatted lines, appended as context to the first non-W entry of each error
    // signature (see [collect]).
    private val recent = ArrayDeque<String>(26)
    /**
     * Signatures that already got a context block in the current pending report; emptied by
     * clearPending.
     */
    private val withContext = HashSet<String>()

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Set after prefs: a non-null logDir is what the other members check before touching
        // prefs.
        logDir = File(context.filesDir, "logs").apply { mkdirs() }
    }

    fun i(tag: String, message: String) = log(Log.INFO, tag, message, null, isError = false)

    /**
     * important is passed as isError: when true the entry counts toward error_count and is marked R
     * in the pending report.
     */
    fun w(tag: String, message: String, throwable: Throwable? = null, important: Boolean = false) =
        log(Log.WARN, tag, message, throwable, important)

    fun e(tag: String, message: String, throwable: Throwable? = null) =
        log(Log.ERROR, tag, message, throwable, isError = true)

    val errorCount: Long get() = if (logDir == null) 0L else prefs.getLong(KEY_ERROR_COUNT, 0L)

    class Pending(val text: String, val bytes: Long, val dropped: Long)

    // Pending error report. Growth is capped: entries past the cap are counted into
    // KEY_PENDING_DROPPED instead.
    const val PENDING_FILE = "errors-pending.log"
    private const val KEY_PENDING_DROPPED = "pending_dropped"
    private const val PENDING_MAX_BYTES = 64 * 1024L
    private const val CONTEXT_LINES = 25

    private fun log(priority: Int, tag: String, message: String, t: Throwable?, isError: Boolean) {
        // Before init nothing is logged, not even to logcat.
        val dir = logDir ?: return
        // Sanitize first so logcat and the log files get the same text.
        val full = LogSanitizer.sanitize(
            if (t != null) "$message\n${Log.getStackTraceString(t)}".trim() else message,
        )
        Log.println(priority, tag, full)
        val level = when {
            priority == Log.ERROR -> 'E'
            // R entries are treated like E by collect: they may use the doubled cap and get
            // context.
            priority == Log.WARN && isError -> 'R' // written as W in app.log, but counted
            priority == Log.WARN -> 'W'
            else -> 'I'
        }
        // Taken on the caller thread so a queue backlog doesn't skew the timestamp.
        val now = System.currentTimeMillis()
        writer.execute {
            val time = timeFormat.format(Date(now))
            val levelChar = if (level == 'R') 'W' else level
            val line = "$time $levelChar/$tag: $full\n"
            append(File(dir, "app.log"), line)
            // INFO never feeds errors-pending.log.
            if (level != 'I') collect(dir, level, time, tag, full)
            if (isError) {
                prefs.edit().putLong(KEY_ERROR_COUNT, prefs.getLong(KEY_ERROR_COUNT, 0L) + 1).apply()
            }
            // Added after collect, so an entry's context holds the lines before it, not itself.
            recent.addLast(line)
            if (recent.size > CONTEXT_LINES) recent.removeFirst()
        }
    }

    // Appends an entry to the pending report; the recent-lines context is added once per
    // error signature (see ErrorDigest).
    private fun collect(dir: File, level: Char, time: String, tag: String, full: String) {
        val file = File(dir, PENDING_FILE)
        val size = file.length()
        // Entries other than W may grow the file up to twice the cap.
        if (size > PENDING_MAX_BYTES && (level == 'W' || size > PENDING_MAX_BYTES * 2)) {
            prefs.edit().putLong(KEY_PENDING_DROPPED, prefs.getLong(KEY_PENDING_DROPPED, 0) + 1).apply()
            return
        }
        val sb = StringBuilder()
        sb.append("@@ ").append(level).append(' ').append(time).append(' ').append(tag)
            .append('\n').append(full).append('\n')
        // Context only while under the cap and only for a signature not seen yet.
        if (level != 'W' && size <= PENDING_MAX_BYTES && withContext.add(ErrorDigest.signature(tag, full))) {
            sb.append("@@ctx\n")
            for (l in recent) sb.append(l)
        }
        try {
            file.appendText(sb.toString(), Charsets.UTF_8)
        } catch (e: Exception) {
        }
    }

    // Snapshot of the pending report, read on the writer thread.
    fun pending(): Pending {
        // Empty on timeout, failure or before init.
        val dir = logDir ?: return Pending("", 0L, 0L)
        return runCatching {
            writer.submit(Callable {
                val file = File(dir, PENDING_FILE)
                val bytes = if (file.isFile) file.readBytes() else ByteArray(0)
                Pending(String(bytes, Charsets.UTF_8), bytes.size.toLong(), prefs.getLong(KEY_PENDING_DROPPED, 0))
            }).get(2, TimeUnit.SECONDS)
        }.getOrDefault(Pending("", 0L, 0L))
    }

    // Removes the part of the pending report covered by [sent].
    fun clearPending(sent: Pending) {
        val dir = logDir ?: return
        try {
            writer.submit(Runnable {
                val file = File(dir, PENDING_FILE)
                // Keep anything appended after the snapshot was taken.
                val rest = if (file.length() > sent.bytes) {
                    // Example: sent.bytes 1000, file now 1300 bytes: the last 300 bytes stay.
                    file.readBytes().copyOfRange(sent.bytes.toInt(), file.length().toInt())
                } else null
                if (rest == null) file.delete() else file.writeBytes(rest)
                withContext.clear()
                // Drops counted after the snapshot survive; never below zero.
                prefs.edit().putLong(KEY_PENDING_DROPPED, (prefs.getLong(KEY_PENDING_DROPPED, 0) - sent.dropped).coerceAtLeast(0)).apply()
            }).get(2, TimeUnit.SECONDS)
        } catch (e: Throwable) {
        }
    }

    private fun append(file: File, text: String) {
        try {
            if (file.length() > MAX_FILE_BYTES) {
                file.renameTo(File(file.parentFile, "app.log.1"))
            }
            file.appendText(text, Charsets.UTF_8)
        } catch (e: Exception) {
        }
    }

    // Waits for pending writes; blocks the caller up to the timeout.
    fun flush(timeoutMs: Long = 1000) {
        try {
            // The empty task finishes only after every task queued before it.
            writer.submit(Runnable { }).get(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (e: Throwable) {
            // Best effort: a missing tail line beats blocking the caller.
        }
    }

    val dir: File? get() = logDir

    // Short device summary, used as the header of crash files.
    fun deviceSummary(): String {
        // XXX gives Z for a zero offset, shown as +00:00.
        val offset = SimpleDateFormat("XXX", Locale.US).format(Date()).replace("Z", "+00:00")
        return "BrimeTia 2.0.0 (26), " +
            "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), " +
            "${Build.MANUFACTURER} ${Build.MODEL}, log time UTC$offset"
    }

    // Last ~maxBytes of the log, oldest lines first; includes the rotated file when short.
    fun tail(maxBytes: Int): String {
        val dir = logDir ?: return ""
        flush()
        // flush above makes queued lines visible here. Whatever budget app.log leaves is filled
        // from the rotated file, older text first.
        val main = tailOf(File(dir, "app.log"), maxBytes)
        val rest = maxBytes - main.length
        val old = if (rest > 0) tailOf(File(dir, "app.log.1"), rest) else ""
        return old + main
    }

    fun tailOf(file: File, maxBytes: Int): String {
        if (!file.isFile || maxBytes <= 0) return ""
        return try {
            RandomAccessFile(file, "r").use { raf ->
                val start = (raf.length() - maxBytes).coerceAtLeast(0)
                raf.seek(start)
                val bytes = ByteArray((raf.length() - start).toInt())
                raf.readFully(bytes)
                val text = String(bytes, Charsets.UTF_8)
                // Drop a partial first line when we cut mid-entry.
                if (start > 0) text.substringAfter('\n', "") else text
            }
        } catch (e: Exception) {
            ""
        }
    }
}

/*
 * Installs a default uncaught-exception handler that writes a crash file (device summary,
 * sanitized stack trace and the AppLog tail) and then passes the crash to the handler it replaced.
 * logPreviousExits reads ActivityManager exit history on API R and up, reports native crashes and
 * ANRs through AppLog.e, and stores a timestamp checkpoint. AppLog.init must run first, because
 * install and crashFiles do nothing while AppLog.dir is null.
 */
package ru.brimetia.client.util

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Uncaught crashes are written to logs/crash-<ms>.txt together with the log tail. Native
// crashes and ANRs of earlier processes are logged from ActivityManager exit info.
object CrashHandler {
    private const val PREFS = "limon_diagnostics" // error_count lives here too (AppLog)
    private const val KEY_LAST_EXIT_CHECK = "last_exit_check"
    private const val TAG = "Crash"

    fun install() {
        val dir = AppLog.dir ?: return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The previous handler is captured before the replacement so the crash still reaches it.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                // Any failure here is swallowed so the previous handler always runs.
                writeCrashFile(dir, thread, throwable)
            } catch (e: Throwable) {
            }
            // Hand over to the previous handler.
            previous?.uncaughtException(thread, throwable)
        }
    }

    private fun writeCrashFile(dir: File, thread: Thread, throwable: Throwable) {
        val stamp = System.currentTimeMillis()
        val text = buildString {
            appendLine(AppLog.deviceSummary())
            appendLine("time: ${utc(stamp)}")
            appendLine("thread: ${thread.name}")
            appendLine()
            appendLine(LogSanitizer.sanitize(Log.getStackTraceString(throwable)).trim())
            appendLine()
            appendLine("--- app.log before the crash ---")
            // AppLog.tail first waits up to one second for queued log writes, then adds up to 48
            // KiB from app.log and the rotated file.
            append(AppLog.tail(48 * 1024))
        }
        File(dir, "crash-$stamp.txt").writeText(text, Charsets.UTF_8)
    }

    fun crashFiles(): List<File> {
        val dir = AppLog.dir ?: return emptyList()
        // With millisecond stamps of equal digit count, sorting by name puts the oldest file
        // first.
        return dir.listFiles(CrashFileFilter())?.sortedBy { it.name }.orEmpty()
    }

    @JvmStatic
    fun isCrashFile(f: File): Boolean = f.name.startsWith("crash-") && f.name.endsWith(".txt")

    private fun utc(millis: Long): String {
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'UTC'", Locale.US)
        f.timeZone = TimeZone.getTimeZone("UTC")
        return f.format(Date(millis))
    }

    // Logs native crashes and ANRs newer than the last processed timestamp, then stores
    // the newest timestamp seen.
    fun logPreviousExits(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val lastChecked = prefs.getLong(KEY_LAST_EXIT_CHECK, 0L)
        val exits = runCatching {
            context.getSystemService(ActivityManager::class.java)
                ?.getHistoricalProcessExitReasons(context.packageName, 0, 0)
        }.getOrNull() ?: return
        exits.filter { it.timestamp > lastChecked }.sortedBy { it.timestamp }.forEach { exit ->
            val kind = when (exit.reason) {
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "native crash"
                ApplicationExitInfo.REASON_ANR -> "ANR"
                else -> return@forEach // other exit reasons are not reported
            }
            val description = exit.description ?: ""
            AppLog.e(TAG, "Previous process ended with $kind at ${utc(exit.timestamp)}: $description")
        }
        prefs.edit().putLong(
            KEY_LAST_EXIT_CHECK,
            (exits.maxOfOrNull { it.timestamp } ?: lastChecked).coerceAtLeast(lastChecked),
        ).apply()
    }
}

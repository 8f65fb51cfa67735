/*
 * Sends diagnostic reports through BackendApiClient, and every report goes through send, which
 * wraps the text into a ReportRequest with fixed version and device fields. The user path builds a
 * state summary, balancer status, a sanitized comment and sanitized core-log excerpts under
 * ReportComposer budgets, retrying once with fallback budgets on a 413 rejection. The automatic
 * path holds the mutex, uploads crash files first and then an errors digest. That digest is sent
 * only when the error count has grown and the interval has passed; the count and time are stored
 * in SharedPreferences after a successful send. Helpers give the core-log file paths and delete
 * stale crash and previous-session files.
 */
package ru.brimetia.client.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.Diagnostics
import ru.brimetia.client.data.api.ReportRejectedException
import ru.brimetia.client.data.api.ReportRequest
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.BackgroundWork
import ru.brimetia.client.util.CrashHandler
import ru.brimetia.client.util.ErrorDigest
import ru.brimetia.client.util.LogSanitizer

/**
 * Отправка диагностических отчётов на сервер:
 *  - автоматические: крэши, затем сводка новых ошибок;
 *  - пользовательский: отчёт с комментарием пользователя.
 */
object ReportUploader {

    private const val TAG = "Reports"
    private const val PREFS = "limon_diagnostics"
    private const val KEY_LAST_ERRORS_UPLOAD = "last_errors_upload"
    private const val KEY_SENT_ERROR_COUNT = "sent_error_count"
    /**
     * Used only when automatic upload is off: the first five files in CrashHandler.crashFiles()
     * order are kept and the rest are deleted.
     */
    private const val KEEP_CRASH_FILES = 5

    private const val MAX_CRASHES_PER_RUN = 3

    /**
     * 160 * 1024 = 163840 bytes are read from the end of each crash file.
     */
    private const val CRASH_BYTES = 160 * 1024
    /**
     * 7 * 24 * 3,600,000 = 604,800,000 ms, one week, compared against File.lastModified in
     * cleanupStale.
     */
    private const val STALE_MS = 7 * 24 * 3_600_000L
    /** Made at each use, as the API base setting is read at each use. */
    private val api get() = BackendApiClient()

    /** Автоматические отчёты отправляются строго по одному. */
    private val mutex = Mutex()

    /** Сводка состояния приложения для отчёта, по строке на раздел. */
    internal suspend fun stateSummary(context: Context): String {
        // A suspend database read of every server; if none is selected, the summary shows "-".
        val servers = AppDatabase.getInstance(context).serverDao().getAll()
        val selected = servers.firstOrNull { it.isSelected }
        val settings = SettingsRepository.getInstance(context)
        val account = AccountRepository.getInstance(context).accountState.value
        val update = RemoteConfigRepository.getInstance(context).config.value.update
        // Each element becomes one line. expireAt keeps its first ten characters. A user with
        // neither display_name nor telegram yields a blank join, which becomes "-".
        return listOf(
            AppLog.deviceSummary(),
            "network: " + networkType(context),
            Endpoints.describe(),
            "vpn: " + VpnConnectionManager.vpnState.value.javaClass.simpleName,
            VpnConnectionManager.sessionStats.summary(SystemClock.elapsedRealtime()),
            "account: " + account.state + ", expires " + (account.expireAt?.take(10) ?: "-") +
                ", devices " + account.devicesCount + "/" + account.deviceLimit +
                (if (account.limited) ", traffic limit reached" else "") +
                (if (account.linked) ", linked" else ""),
            "user: " + listOfNotNull(
                account.profile.display_name,
                account.profile.telegram?.let { "@" + it },
            ).joinToString(" ").ifBlank { "-" },
            "servers: " + servers.size + ", selected: " +
                (selected?.let { "${it.name} (${it.protocol})" } ?: "-") +
                ", auto select: " + settings.autoSelect.value,
            "settings: " + settings.routing.value + ", excluded apps: " + settings.excludedApps.value.size,
            "background: " + (if (BackgroundWork.isUnrestricted(context)) "unrestricted" else "optimized"),
            "config: min " + update.min_version_code + ", latest " + (update.latest_version_code ?: "-"),
        ).joinToString("\n")
    }

    /** Транспорты сети через «+»; «other», если ни один не распознан. */
    private fun transportsOf(caps: NetworkCapabilities): String =
        listOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi",
            NetworkCapabilities.TRANSPORT_CELLULAR to "cellular",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_VPN to "vpn",
        ).filter { (transport, _) -> caps.hasTransport(transport) }
            .joinToString("+") { it.second }
            .ifEmpty { "other" }

    /** Транспорты сети с пометкой, если сеть не прошла валидацию. */
    fun describeNetwork(capabilities: NetworkCapabilities): String =
        transportsOf(capabilities) +
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) ""
                else " (not validated)"

    /** Транспорты активной сети. */
    fun networkType(context: Context): String {
        // A missing ConnectivityManager gives "unknown", and no active network or capabilities
        // gives "none". Unlike describeNetwork, the result carries no validation mark.
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return "unknown"
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        return transportsOf(caps)
    }

    /** Текущий лог ядра. */
    fun coreLogFile(context: Context): File =
        File(context.getFilesDir(), "logs/core.log")

    /** Сохранённое начало лога ядра. */
    fun coreLogHeadFile(context: Context): File =
        File(context.getFilesDir(), "logs/core.log.head")

    /** Лог ядра предыдущего запуска. */
    fun previousCoreLogFile(context: Context): File =
        File(context.getFilesDir(), "logs/core.log.prev")

    /** Пользовательский отчёт с комментарием; при отказе 413 повторяется с уменьшенными бюджетами логов. */
    suspend fun sendUserReport(context: Context, token: String?, comment: String): Result<String> =
        withContext(Dispatchers.IO) {
            // State and balancer text are computed once, so a fallback attempt reuses them instead
            // of querying again.
            val state = stateSummary(context)
            val balancer = balancerSummary()
            // The comment is trimmed, sanitized, then limited to 8192 by ReportComposer.limit. A
            // blank result becomes null, so an empty comment is sent as null.
            val trimmed = ReportComposer.limit(LogSanitizer.sanitize(comment.trim()), 8192)
                .takeIf(String::isNotBlank)
            val normal = upload(context, token, trimmed, state, balancer, ReportComposer.normal)
            // Only a ReportRejectedException with code 413 triggers the second upload with
            // ReportComposer.fallback. Any other failure is returned unchanged, as is a failed
            // fallback.
            val result = when {
                normal.isSuccess -> normal
                (normal.exceptionOrNull() as? ReportRejectedException)?.code == 413 ->
                    upload(context, token, trimmed, state, balancer, ReportComposer.fallback)
                else -> normal
            }
            result.onSuccess { AppLog.i(TAG, "User report $it sent") }
                .onFailure { AppLog.w(TAG, "User report failed: ${it.message}") }
        }

    private suspend fun upload(
        context: Context,
        token: String?,
        comment: String?,
        state: String,
        balancer: String?,
        budgets: ReportComposer.Budgets,
    ): Result<String> {
        val core = coreLogFile(context)
        val head = coreLogHeadFile(context)
        // Без сохранённого начала и при небольшом логе он читается целиком.
        val sessionGap = if (!head.exists() && core.length() <= budgets.head + budgets.tail) {
            readStart(core, budgets.head + budgets.tail)
        } else null
        // The head comes from the saved head file when present, otherwise from the start of the
        // current core log. Every log part except app is sanitized here.
        val logs = ReportComposer.Logs(
            app = AppLog.tail(budgets.app),
            head = LogSanitizer.sanitize(readStart(if (head.exists()) head else core, budgets.head)),
            tail = LogSanitizer.sanitize(AppLog.tailOf(core, budgets.tail)),
            previous = LogSanitizer.sanitize(AppLog.tailOf(previousCoreLogFile(context), budgets.previous)),
            whole = sessionGap?.let(LogSanitizer::sanitize),
        )
        val composed = ReportComposer.compose(state, balancer, logs, budgets)
        // Sent with kind "user"; the composed text goes into the request's log field.
        return send(token, "user", comment, composed)
    }

    /** Автоматические отчёты строго по одному отчёту за раз (см. [mutex]). */
    suspend fun uploadAutomatic(context: Context, diagnostics: Diagnostics, token: String?) = mutex.withLock {
        // When auto_upload is false, crash files are only trimmed, and the errors step is skipped
        // as well.
        val allow = diagnostics.auto_upload
        // Интервал между отчётами об ошибках — не меньше 15 минут.
        val interval = max(diagnostics.min_interval_minutes, 15) * 60_000L
        withContext(Dispatchers.IO) {
            // 1) Крэши. Если отправка выключена, хранятся только последние KEEP_CRASH_FILES файлов.
            val crashFiles = CrashHandler.crashFiles()
            if (!allow) {
                // Nothing is uploaded on this path.
                crashFiles.drop(KEEP_CRASH_FILES).forEach { it.delete() }
                return@withContext
            }
            // Не больше [MAX_CRASHES_PER_RUN] за прогон. Файл удаляется при успехе или постоянном
            // отказе 4xx (кроме 429); при иной ошибке прогон завершается.
            for (file in crashFiles.take(MAX_CRASHES_PER_RUN)) {
                // Each crash is sent as the last 160 KB of its file, with no comment.
                val r = send(token, "crash", null, AppLog.tailOf(file, CRASH_BYTES))
                if (r.isSuccess) {
                    file.delete()
                    continue
                }
                val rejected = r.exceptionOrNull() as? ReportRejectedException
                // A 4xx other than 429 is treated as permanent, so the file is dropped. A 429, a
                // 5xx or a failure that is not a ReportRejectedException falls through.
                if (rejected != null && rejected.code >= 400 && rejected.code < 500 && rejected.code != 429) {
                    file.delete(); continue
                }
                // This leaves the file for a later run and also skips the errors digest in this
                // run.
                return@withContext
            }

            // 2) Ошибки: отчёт, только если появились новые и прошёл интервал.
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // A new digest is needed only if the count exceeds the last stored one, which defaults
            // to 0.
            val errorCount = AppLog.errorCount
            val now = System.currentTimeMillis()
            // The stored time defaults to 0, so the interval check passes on the first run.
            if (errorCount > prefs.getLong(KEY_SENT_ERROR_COUNT, 0L) &&
                now - prefs.getLong(KEY_LAST_ERRORS_UPLOAD, 0L) >= interval
            ) {
                // Накопленные записи очищаются только после успешной отправки.
                val pending = AppLog.pending()
                // The digest is rebuilt from the pending snapshot, including how many entries were
                // dropped.
                val content = buildString {
                    append("--- state ---\n").append(stateSummary(context)).append('\n')
                    append("--- warnings and errors since the last automatic report ---\n")
                    append(ErrorDigest.build(pending.text, pending.dropped))
                }
                val errResult = send(token, "errors", null, content)
                // Only on success are the pending entries cleared and the count and time stored. A
                // failure leaves both, so the same entries are retried after the next check.
                errResult.getOrNull()?.let { id ->
                    AppLog.clearPending(pending)
                    // The size is rounded up from character count: 1500 characters gives (1500 +
                    // 1023) / 1024 = 2 KB.
                    AppLog.i(TAG, "Automatic report $id sent (${(content.length + 1023) / 1024} KB)")
                    // apply() writes the preferences asynchronously.
                    prefs.edit()
                        .putLong(KEY_SENT_ERROR_COUNT, errorCount)
                        .putLong(KEY_LAST_ERRORS_UPLOAD, now)
                        .apply()
                }
            }
        }
    }

    /**
     * Drops what no report will take any more: crash files and the previous session's core log
     * older than [STALE_MS].
     */
    fun cleanupStale(context: Context) {
        // A file counts as stale when its last modification is more than a week before now. The
        // exists filter skips a missing previous-session log.
        val cutoff = System.currentTimeMillis() - STALE_MS
        (CrashHandler.crashFiles() + previousCoreLogFile(context))
            .filter { it.exists() && it.lastModified() < cutoff }
            .forEach { it.delete() }
    }

    /** Статус балансировщика; только при активном подключении и непустом списке тегов. */
    internal fun balancerSummary(): String? {
        val manager = VpnConnectionManager
        // Returns null unless connected, the tag list is non-empty and the status text is not
        // blank.
        if (manager.vpnState.value !is VpnState.Connected) return null
        val tags = manager.balancerTags
        if (tags.isEmpty()) return null
        return manager.balancerStatus(tags).takeIf { it.isNotBlank() }
    }

    /** Не больше [limit] байт с начала файла; при ошибке чтения — пустая строка. */
    internal fun readStart(file: File, limit: Int): String =
        runCatching {
            file.inputStream().use { input ->
                val bytes = ByteArray(limit)
                // A single read may return fewer bytes than asked, so the loop continues until the
                // limit is reached or read returns -1 at end of file.
                var total = 0
                while (total < limit) {
                    val read = input.read(bytes, total, limit - total)
                    if (read < 0) break
                    total += read
                }
                // Only the bytes actually read are decoded. A multibyte UTF-8 character cut at the
                // limit decodes to a replacement character. Any exception, including a missing
                // file, turns into "".
                String(bytes, 0, total, Charsets.UTF_8)
            }
        }.getOrDefault("")

    /**
     * Despite its name, the stateSummary parameter carries whatever text goes into the log field:
     * the composed user report, a crash tail or the errors digest.
     */
    private suspend fun send(
        token: String?,
        type: String,
        comment: String?,
        stateSummary: String,
    ): Result<String> = api.sendReport(
        token,
        ReportRequest(
            kind = type,
            comment = comment,
            app_version_name = "2.0.0",
            app_version_code = 26,
            device_model = "${Build.MANUFACTURER} ${Build.MODEL}",
            os_version = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            log = stateSummary,
        ),
    )
}

package ru.brimetia.client.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.Notice
import ru.brimetia.client.data.api.NoticesResponse
import ru.brimetia.client.util.AppLog

/**
 * Notices from the backend (`GET /v1/notices`). Polled with the last ETag, so an unchanged list
 * costs a 304; the last list is cached so it shows before the first poll.
 */
class NoticesRepository private constructor(
        context: Context,
        private val api: BackendApiClient = BackendApiClient(),
) {
    private val prefs = context.getSharedPreferences("limon_notices", Context.MODE_PRIVATE)
    private val mutex = Mutex()

    private val _notices = MutableStateFlow(
        prefs.getString(KEY_JSON, null)
                ?.let { runCatching { json.decodeFromString<List<Notice>>(it) }.getOrNull() }
                ?: emptyList()
    )
    val notices: StateFlow<List<Notice>> = _notices.asStateFlow()

    /** Number of notices not yet marked seen. */
    private val _unread = MutableStateFlow(unreadOf(_notices.value))
    val unread: StateFlow<Int> = _unread.asStateFlow()

    /**
     * Polls the notices. Without [force], a poll within [MIN_INTERVAL_MS] of the last one is
     * skipped. The answer is null when nothing was fetched (skipped, or 304 Not Modified).
     */
    suspend fun refresh(token: String?, state: String?, force: Boolean = false): Result<NoticesResponse?> =
            mutex.withLock {
                val now = System.currentTimeMillis()
                val age = now - prefs.getLong(KEY_POLLED_AT, 0L)
                if (!force && age in 0 until MIN_INTERVAL_MS) return@withLock Result.success(null)
                api.getNotices(token, state, prefs.getString(KEY_ETAG, null)).map { poll ->
                    prefs.edit().putLong(KEY_POLLED_AT, now).putString(KEY_ETAG, poll.etag).apply()
                    poll.body?.also { body ->
                        prefs.edit().putString(KEY_JSON, json.encodeToString(body.notices)).apply()
                        _notices.value = body.notices
                        _unread.value = unreadOf(body.notices)
                    }
                }.onFailure { AppLog.w(TAG, "Notices poll failed: ${it.message}") }
            }

    /** Marks every notice now in the list as seen. */
    fun markAllSeen() {
        prefs.edit().putStringSet(KEY_SEEN, _notices.value.map { it.id.toString() }.toSet()).apply()
        _unread.value = 0
    }

    private fun unreadOf(list: List<Notice>): Int {
        val seen = prefs.getStringSet(KEY_SEEN, emptySet())!!
        return list.count { it.id.toString() !in seen }
    }

    companion object {
        private const val TAG = "Notices"
        /** Minimum interval between polls that are not forced. */
        const val MIN_INTERVAL_MS = 60_000L
        private const val KEY_JSON = "notices_json"
        private const val KEY_ETAG = "etag"
        private const val KEY_POLLED_AT = "polled_at"
        private const val KEY_SEEN = "seen_ids"
        private val json = Json { ignoreUnknownKeys = true }

        @Volatile
        private var INSTANCE: NoticesRepository? = null

        fun getInstance(context: Context): NoticesRepository =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: NoticesRepository(context.applicationContext).also { INSTANCE = it }
                }
    }
}

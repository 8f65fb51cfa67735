/*
 * Keeps the backend's client configuration cached in private preferences and applies each freshly
 * fetched copy to the rest of the app. refresh runs under a mutex: it throttles network calls,
 * stores the new JSON and timestamps, and publishes the config through a StateFlow. It then hands
 * tunables and direct apps to SettingsRepository, reschedules background sync if its interval
 * changed, and runs remote commands. Geo database downloads run in the background. Command
 * revisions and dismissed announcement ids are also kept in the same preferences, so they survive
 * restarts.
 */
package ru.brimetia.client.data

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Locale
import java.util.concurrent.CancellationException
import ru.brimetia.client.R
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.CommandsPolicy
import ru.brimetia.client.data.api.GeoControlPolicy
import ru.brimetia.client.data.api.GeoInfo
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.GeoDatabases
import ru.brimetia.client.util.Notifications
import ru.brimetia.client.worker.SubscriptionSyncWorker

/**
 * The client's remote configuration, fetched from the backend.
 *
 * On every fetch it applies, best-effort:
 *  - tunables to SettingsRepository - take effect on the next connection;
 *  - the background-sync interval right away;
 *  - direct (no-VPN) apps to SettingsRepository;
 *  - commands: a raised `reconnect_rev` reconnects the tunnel if it is running; a raised
 *    `disconnect_rev` drops the tunnel once and shows a notification (the revision is
 *    remembered so it does not repeat);
 *  - geo databases: download and save only for the next connection.
 *
 * Without a cached copy, before the first fetch, the config is simply empty.
 */
class RemoteConfigRepository private constructor(
        private val context: Context,
        private val api: BackendApiClient = BackendApiClient(),
) {
    /**
     * Holds the cached config JSON, fetch and failure timestamps, dismissed announcement ids and
     * the last seen command revisions.
     */
    private val prefs = context.getSharedPreferences("limon_remote_config", Context.MODE_PRIVATE)
    private val mutex = Mutex()
    private val geoMutex = Mutex()
    /**
     * SupervisorJob keeps one failed background job (a geo download or endpoint refresh) from
     * cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * A cached copy that no longer decodes is dropped silently, and the empty RemoteConfig default
     * is used instead.
     */
    private val _config = MutableStateFlow(
        prefs.getString(KEY_JSON, null)
                ?.let { runCatching { json.decodeFromString<RemoteConfig>(it) }.getOrNull() }
                ?: RemoteConfig()
    )
    val config: StateFlow<RemoteConfig> = _config.asStateFlow()

    init {
        // Runs after _config is initialized because Kotlin initializes properties and init blocks
        // in declaration order, so the cached tunnel preference applies before any fetch.
        Endpoints.preferTunnel = _config.value.api_tunnel
    }

    // Announcements the user has closed (ids remembered locally).
    private val _dismissed =
            MutableStateFlow(prefs.getStringSet(KEY_DISMISSED, emptySet())!!.toSet())
    val dismissedAnnouncements: StateFlow<Set<String>> = _dismissed.asStateFlow()

    fun dismissAnnouncement(id: String) {
        // Adding an id that is already in the set leaves it unchanged, so dismissing twice is
        // harmless.
        val next = _dismissed.value + id
        prefs.edit().putStringSet(KEY_DISMISSED, next).apply()
        _dismissed.value = next
    }

    /**
     * Returns the current config; refreshes it from the network if stale (or when forced). [token]
     * is the device token, sent when there is one.
     */
    suspend fun refresh(token: String?, force: Boolean = false): Result<RemoteConfig> =
            mutex.withLock {
                // The result is the API call's own Result when a fetch happens, because onSuccess
                // and onFailure return the Result they were called on.
                val now = System.currentTimeMillis()
                // With no stored fetch time the age equals now, which is far above the interval,
                // so the first call always fetches. A negative age, such as after a clock moved
                // back, also counts as not recent.
                val age = now - prefs.getLong(KEY_FETCHED_AT, 0L)
                val sinceFailure = now - prefs.getLong(KEY_FAILED_AT, 0L)
                val recentlyTried =
                        age in 0 until MIN_INTERVAL_MS || sinceFailure in 0 until FAILURE_INTERVAL_MS
                // Within 15 minutes of a success or 60 seconds of a failure, the cached config is
                // returned as a success without any network call, unless force is set.
                if (!force && recentlyTried) return@withLock Result.success(_config.value)

                api.getAppConfig(token).onSuccess { cfg ->
                    prefs.edit()
                            .putString(KEY_JSON, json.encodeToString(cfg))
                            .putLong(KEY_FETCHED_AT, now)
                            .remove(KEY_FAILED_AT)
                            .apply()
                    _config.value = cfg
                    // The server's switch puts the API tunnel first among the endpoints.
                    Endpoints.preferTunnel = cfg.api_tunnel
                    val settings = SettingsRepository.getInstance(context)
                    // The interval is read before applyRemote so that a change made by the new
                    // config can be detected below.
                    val syncMinutes = settings.tuning.value.syncMinutes
                    val applied = settings.applyRemote(cfg).takeIf { it.isNotEmpty() }
                    if (applied != null) AppLog.i(TAG, "Remote config: $applied (next connection)")
                    settings.applyRemoteDirectApps(cfg.direct_apps).takeIf { it.isNotEmpty() }?.let {
                        AppLog.i(TAG, "Remote config: $it")
                    }
                    if (settings.tuning.value.syncMinutes != syncMinutes) {
                        AppLog.i(TAG, "Remote config: background sync every ${settings.tuning.value.syncMinutes} min")
                        SubscriptionSyncWorker.schedulePeriodicSync(context, settings.tuning.value.syncMinutes)
                    }
                    runCommands(cfg.commands)
                    // Only launches the download, so refresh returns without waiting for it.
                    updateGeo(cfg.geo, cfg.geo_control)
                    // Refresh endpoints in the background if their cache is stale too.
                    scope.launch { Endpoints.refreshIfStale() }
                }.onFailure { error ->
                    prefs.edit().putLong(KEY_FAILED_AT, now).apply()
                    AppLog.w(TAG, "Remote config fetch failed: ${error.message}")
                }
            }

    private fun runCommands(commands: CommandsPolicy) {
        // -1 means no revision has been recorded yet, as on a fresh install.
        val seenReconnect = prefs.getInt(KEY_RECONNECT_REV, -1)
        val seenDisconnect = prefs.getInt(KEY_DISCONNECT_REV, -1)
        val seen = commandRevisions(
            seenReconnect = seenReconnect,
            seenDisconnect = seenDisconnect,
            commands = commands,
        )
        // When neither revision moved forward, nothing is written and no command runs.
        if (seen.first == seenReconnect &&
            seen.second == seenDisconnect
        ) return
        prefs.edit()
            .putInt(KEY_RECONNECT_REV, seen.first)
            .putInt(KEY_DISCONNECT_REV, seen.second)
            .apply()

        val vpn = VpnConnectionManager
        // Any state other than Disconnected, including one still connecting, counts as running.
        val running = vpn.vpnState.value !is VpnState.Disconnected
        // Uses the revisions read before the save. For example, with seen (-1, -1) and a policy of
        // (2, 3) on the first fetch, the saved values become (2, 3) but no command runs. A later
        // policy (2, 4) then gives DISCONNECT.
        when (pendingCommand(seenReconnect, seenDisconnect, commands)) {
            Command.DISCONNECT -> {
                AppLog.w(TAG, "Remote command: disconnect (rev ${commands.disconnect_rev})" +
                    if (running) "" else ", not connected")
                if (running) {
                    vpn.disconnectRemotely(context)
                    val ru = Locale.getDefault().language == "ru"
                    // Falls back from the locale's message to the Russian one, then to the
                    // built-in default string.
                    val message = if (ru) commands.disconnect_message_ru else commands.disconnect_message_en
                    Notifications.post(
                        context, Notifications.CHANNEL_ANNOUNCEMENTS, Notifications.ID_REMOTE_COMMAND,
                        context.getString(R.string.app_name),
                        message.ifBlank { commands.disconnect_message_ru }
                            .ifBlank { context.getString(R.string.remote_disconnect_default) },
                    )
                }
            }
            Command.RECONNECT -> {
                AppLog.i(TAG, "Remote command: reconnect (rev ${commands.reconnect_rev})" +
                    if (running) "" else ", not connected")
                vpn.reconnectIfActive(context)
            }
            null -> Unit
        }
    }

    private fun updateGeo(geo: GeoInfo?, geoControl: GeoControlPolicy) {
        scope.launch {
            // Serializes downloads, so overlapping refreshes don't write the geo files at the same
            // time.
            geoMutex.withLock {
                try {
                    GeoDatabases.update(context, api, geo, geoControl)?.let {
                        AppLog.i(TAG, "Geo databases updated to $it (next connection)")
                    }
                } catch (error: CancellationException) {
                    // Rethrown so that cancelling the scope still stops the coroutine, instead of
                    // being logged as a failed update.
                    throw error
                } catch (error: Exception) {
                    AppLog.w(TAG, "Geo databases not updated: ${error.message}")
                }
            }
        }
    }

    enum class Command { RECONNECT, DISCONNECT }

    companion object {
        /** One command per policy revision; disconnect wins if one new revision carries both. */
        internal fun pendingCommand(
            seenReconnect: Int,
            seenDisconnect: Int,
            commands: CommandsPolicy,
        ): Command? = when {
            // A seen value below zero blocks both commands, so a revision seen for the first time
            // is only recorded. When both revisions rise in the same policy, DISCONNECT is chosen
            // and the reconnect revision is still saved as seen, so that reconnect never runs.
            seenDisconnect >= 0 && seenDisconnect < commands.disconnect_rev -> Command.DISCONNECT
            seenReconnect >= 0 && seenReconnect < commands.reconnect_rev -> Command.RECONNECT
            else -> null
        }

        /** Seen revisions advance monotonically. */
        internal fun commandRevisions(
            seenReconnect: Int,
            seenDisconnect: Int,
            commands: CommandsPolicy,
        ): Pair<Int, Int> = maxOf(seenReconnect, commands.reconnect_rev) to
            maxOf(seenDisconnect, commands.disconnect_rev)

        private const val TAG = "RemoteConfig"
        /** Minimum interval between network fetches. */
        const val MIN_INTERVAL_MS = 15L * 60L * 1000L
        /** Back-off after a failed fetch. */
        private const val FAILURE_INTERVAL_MS = 60_000L
        private const val KEY_JSON = "config_json"
        private const val KEY_FETCHED_AT = "fetched_at"
        private const val KEY_FAILED_AT = "failed_at"
        private const val KEY_DISMISSED = "dismissed_announcements"
        private const val KEY_RECONNECT_REV = "seen_reconnect_rev"
        private const val KEY_DISCONNECT_REV = "seen_disconnect_rev"
        /**
         * Fields the server adds that RemoteConfig doesn't declare are ignored instead of failing
         * the decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        @Volatile
        private var INSTANCE: RemoteConfigRepository? = null

        /**
         * Double-checked locking creates at most one instance. Passing the application context
         * keeps an Activity from being held by the singleton.
         */
        fun getInstance(context: Context): RemoteConfigRepository =
                INSTANCE ?: synchronized(this) {
                    INSTANCE
                            ?: RemoteConfigRepository(context.applicationContext).also {
                                INSTANCE = it
                            }
                }
    }
}

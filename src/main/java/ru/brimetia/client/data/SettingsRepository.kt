/*
 * Keeps the app's user settings in private SharedPreferences and exposes each one as a StateFlow.
 * It merges the user's choices with a remotely delivered policy that can force or default them.
 * The remote sections (settings policy, ad block, connection rules and direct apps) are cached as
 * JSON in the same preferences and decoded at construction, so the last received policy applies
 * before any new config arrives. Most setters write the raw user choice first and then recompute
 * the effective value through the companion's resolve functions, so a forced policy value keeps
 * winning. applyRemote swaps the policy sections together under the object lock and refreshes the
 * flows derived from them.
 */
package ru.brimetia.client.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import ru.brimetia.client.data.api.AdBlockPolicy
import ru.brimetia.client.data.api.BoolPolicy
import ru.brimetia.client.data.api.DirectAppsPolicy
import ru.brimetia.client.data.api.FragmentPolicy
import ru.brimetia.client.data.api.NetworkPolicy
import ru.brimetia.client.data.api.RemoteConfig
import ru.brimetia.client.data.api.RoutingRulesPolicy
import ru.brimetia.client.data.api.SettingsPolicy
import ru.brimetia.client.data.api.TuningPolicy
import ru.brimetia.client.domain.VpnSensitiveApps
import ru.brimetia.client.domain.model.AdBlockList
import ru.brimetia.client.domain.model.ConnectionTuning
import ru.brimetia.client.domain.model.DomainRules
import ru.brimetia.client.domain.model.FragmentOptions
import ru.brimetia.client.domain.model.NetworkOptions
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.domain.model.TunnelCheckOptions
import ru.brimetia.client.util.AppLog

/**
 * The constructor is private, so instances come only from getInstance, and every caller shares one
 * set of flows backed by the same preferences file.
 */
class SettingsRepository private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("limon_settings", Context.MODE_PRIVATE)

    private val _systemAppearance = MutableStateFlow(prefs.getBoolean(KEY_SYSTEM_APPEARANCE, false))
    val systemAppearance: StateFlow<Boolean> = _systemAppearance.asStateFlow()

    private val _autoSwitchServer = MutableStateFlow(prefs.getBoolean(KEY_AUTO_SWITCH_SERVER, true))
    val autoSwitchServer: StateFlow<Boolean> = _autoSwitchServer.asStateFlow()

    /**
     * A cached policy that is missing or fails to decode falls back to the default-constructed
     * policy instead of failing construction; the same holds for adBlock and connection below.
     */
    private var policy: SettingsPolicy = prefs.getString(KEY_REMOTE_POLICY, null)
        ?.let { runCatching { json.decodeFromString<SettingsPolicy>(it) }.getOrNull() }
        ?: SettingsPolicy()

    private var adBlock: AdBlockPolicy = prefs.getString(KEY_AD_BLOCK, null)
        ?.let { runCatching { json.decodeFromString<AdBlockPolicy>(it) }.getOrNull() }
        ?: AdBlockPolicy()

    private var connection: ConnectionPolicy = prefs.getString(KEY_CONNECTION, null)
        ?.let { runCatching { json.decodeFromString<ConnectionPolicy>(it) }.getOrNull() }
        ?: ConnectionPolicy()

    /**
     * Property initializers run in declaration order, so policy, adBlock and connection must stay
     * declared above this line; the routing flow is built from all three plus the stored user
     * choices.
     */
    private val _routing = MutableStateFlow(resolveRouting(prefs, policy, adBlock, connection))
    val routing: StateFlow<RoutingOptions> = _routing.asStateFlow()

    /**
     * Derived only from the settings policy, so it changes only when applyRemote replaces that
     * policy.
     */
    private val _locks = MutableStateFlow(locksOf(policy))
    val locks: StateFlow<SettingLocks> = _locks.asStateFlow()

    /**
     * toSet gives a separate set rather than keeping the instance the preferences returned.
     */
    private val _excludedApps = MutableStateFlow(
        prefs.getStringSet(KEY_EXCLUDED_APPS, emptySet())!!.toSet()
    )
    val excludedApps: StateFlow<Set<String>> = _excludedApps.asStateFlow()

    /**
     * Decodes the cached direct-apps policy, if any, and filters it through remoteOf; a missing or
     * undecodable entry becomes an empty Remote.
     */
    private val _directApps = MutableStateFlow(
        remoteOf(prefs.getString(KEY_DIRECT_APPS, null)
            ?.let { runCatching { json.decodeFromString<DirectAppsPolicy>(it) }.getOrNull() })
    )
    val directApps: StateFlow<VpnSensitiveApps.Remote> = _directApps.asStateFlow()

    private val _tuning = MutableStateFlow(tuningOf(connection.tuning))
    val tuning: StateFlow<ConnectionTuning> = _tuning.asStateFlow()

    /**
     * Computed on each read by combining the remote tuning with the user's auto-switch flag, so it
     * always reflects the current value of both flows.
     */
    val tunnelCheck: TunnelCheckOptions
        get() = tuning.value.tunnelCheck.withAutoSwitch(autoSwitchServer.value)

    /**
     * A forced policy value wins; otherwise the stored user choice applies, then the policy
     * default, then false.
     */
    private val _autoSelect = MutableStateFlow(
        resolveBool(policy.auto_select, userBoolean(prefs, KEY_AUTO_SELECT), fallback = false)
    )
    val autoSelect: StateFlow<Boolean> = _autoSelect.asStateFlow()

    private val _favoriteServers = MutableStateFlow(
        (prefs.getStringSet(KEY_FAVORITE_SERVERS, null) ?: emptySet()).toSet()
    )
    val favoriteServers: StateFlow<Set<String>> = _favoriteServers.asStateFlow()

    private val _showFavoriteServers = MutableStateFlow(prefs.getBoolean(KEY_SHOW_FAVORITE_SERVERS, false))
    val showFavoriteServers: StateFlow<Boolean> = _showFavoriteServers.asStateFlow()

    // The effective kill switch state is persisted, so a switch that was on stays on after a restart.
    private val _killSwitch = MutableStateFlow(
        resolveKillSwitch(
            policy.kill_switch,
            userBoolean(prefs, KEY_KILL_SWITCH),
            fallback = false,
            wasOn = prefs.getBoolean(KEY_KILL_SWITCH_ENABLED, false)
        ).also { prefs.edit { putBoolean(KEY_KILL_SWITCH_ENABLED, it) } }
    )
    val killSwitch: StateFlow<Boolean> = _killSwitch.asStateFlow()

    private val _killSwitchLan = MutableStateFlow(prefs.getBoolean(KEY_KILL_SWITCH_LAN, true))
    val killSwitchLan: StateFlow<Boolean> = _killSwitchLan.asStateFlow()

    fun setSystemAppearance(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_SYSTEM_APPEARANCE, enabled) }
        _systemAppearance.value = enabled
    }

    /**
     * Stores the raw choice, but the flow gets the resolved value; with auto_select forced to
     * true, passing false leaves the flow at true.
     */
    @Synchronized
    fun setAutoSelect(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_AUTO_SELECT, enabled) }
        _autoSelect.value = resolveBool(policy.auto_select, enabled, fallback = false)
    }

    fun setAutoSwitchServer(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_AUTO_SWITCH_SERVER, enabled) }
        _autoSwitchServer.value = enabled
    }

    /**
     * Re-resolves the whole routing object rather than patching one field, so a forced block_ads
     * still wins: with force=false, enabling here stores true but routing.value.blockAds stays
     * false.
     */
    @Synchronized
    fun setBlockAds(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_BLOCK_ADS, enabled) }
        _routing.value = resolveRouting(prefs, policy, adBlock, connection)
    }

    fun setExcludedApps(packages: Set<String>) {
        prefs.edit { putStringSet(KEY_EXCLUDED_APPS, packages) }
        _excludedApps.value = packages
    }

    /**
     * Returns a comma-separated summary of the changed sections, or an empty string when nothing
     * differs, in which case nothing is written or emitted.
     */
    @Synchronized
    fun applyRemote(config: RemoteConfig): String {
        val newConnection = ConnectionPolicy(
            routing_rules = config.routing_rules,
            tuning = config.tuning,
            fragment = config.fragment,
            network = config.network
        )
        // Each entry appears only when its section differs from the one currently held, so the
        // summary names just what this config changed.
        val changes = listOfNotNull(
            "settings ${config.settings}".takeIf { config.settings != policy },
            "ad block ${adBlockOf(config.ad_block).describe()}".takeIf { config.ad_block != adBlock },
            "routing rules ${domainRulesOf(newConnection.routing_rules)}".takeIf { newConnection.routing_rules != connection.routing_rules },
            "tuning ${tuningOf(newConnection.tuning)}".takeIf { newConnection.tuning != connection.tuning },
            "fragment ${fragmentOf(newConnection.fragment)}".takeIf { newConnection.fragment != connection.fragment },
            "network ${networkOf(newConnection.network)}".takeIf { newConnection.network != connection.network }
        )
        if (changes.isEmpty()) return ""
        // Both values are resolved from the incoming settings before the fields are replaced;
        // passing the current kill switch as wasOn means a new policy can turn the switch on but
        // never off.
        val newAutoSelect = resolveBool(config.settings.auto_select, userBoolean(prefs, KEY_AUTO_SELECT), fallback = false)
        val newKillSwitch = resolveKillSwitch(
            config.settings.kill_switch,
            userBoolean(prefs, KEY_KILL_SWITCH),
            fallback = false,
            wasOn = _killSwitch.value
        )
        // All three sections are replaced together before anything is emitted, so the flows below
        // are recomputed from one consistent policy.
        policy = config.settings
        adBlock = config.ad_block
        connection = newConnection
        // Everything goes into a single edit, so the cached policy and the effective kill switch
        // are stored together.
        prefs.edit {
            putString(KEY_REMOTE_POLICY, json.encodeToString(SettingsPolicy.serializer(), policy))
            putBoolean(KEY_KILL_SWITCH_ENABLED, newKillSwitch)
            putString(KEY_AD_BLOCK, json.encodeToString(AdBlockPolicy.serializer(), adBlock))
            putString(KEY_CONNECTION, json.encodeToString(ConnectionPolicy.serializer(), connection))
        }
        // The locks are recomputed here as well, because a new policy can lock or unlock controls.
        _routing.value = resolveRouting(prefs, policy, adBlock, connection)
        _tuning.value = tuningOf(connection.tuning)
        _locks.value = locksOf(policy)
        _killSwitch.value = newKillSwitch
        _autoSelect.value = newAutoSelect
        return changes.joinToString(", ")
    }

    /**
     * Compares the filtered result, not the raw policy, so a config that differs only in invalid
     * or duplicate entries counts as unchanged and returns an empty string. The parameter shadows
     * the policy field inside this method.
     */
    fun applyRemoteDirectApps(policy: DirectAppsPolicy): String {
        val resolved = remoteOf(policy)
        if (resolved == _directApps.value) return ""
        prefs.edit { putString(KEY_DIRECT_APPS, json.encodeToString(DirectAppsPolicy.serializer(), policy)) }
        _directApps.value = resolved
        return "direct apps ${resolved.packages.size} packages, ${resolved.prefixes.size} prefixes"
    }

    /**
     * No wasOn is passed here, so unlike construction and applyRemote, the user can turn the
     * switch off; only a forced ON in the policy keeps it on. The raw choice and the effective
     * value are stored separately.
     */
    @Synchronized
    fun setKillSwitch(enabled: Boolean) {
        val effective = resolveKillSwitch(policy.kill_switch, enabled, fallback = false)
        prefs.edit {
            putBoolean(KEY_KILL_SWITCH, enabled)
            putBoolean(KEY_KILL_SWITCH_ENABLED, effective)
        }
        _killSwitch.value = effective
    }

    fun setKillSwitchLan(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_KILL_SWITCH_LAN, enabled) }
        _killSwitchLan.value = enabled
    }

    /**
     * Stores the mode by enum name; a forced mode in the policy still overrides it when the
     * routing is re-resolved.
     */
    @Synchronized
    fun setRoutingMode(mode: RoutingMode) {
        prefs.edit { putString(KEY_MODE, mode.name) }
        _routing.value = resolveRouting(prefs, policy, adBlock, connection)
    }

    @Synchronized
    fun setShowFavoriteServers(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_SHOW_FAVORITE_SERVERS, enabled) }
        _showFavoriteServers.value = enabled
    }

    @Synchronized
    fun setTlsFragment(enabled: Boolean) {
        prefs.edit { putBoolean(KEY_TLS_FRAGMENT, enabled) }
        _routing.value = resolveRouting(prefs, policy, adBlock, connection)
    }

    /**
     * Reads, flips membership and writes back under the lock, so two toggles from different
     * threads cannot overwrite each other's result.
     */
    @Synchronized
    fun toggleFavoriteServer(key: String) {
        val current = _favoriteServers.value
        val updated = if (key in current) current - key else current + key
        prefs.edit { putStringSet(KEY_FAVORITE_SERVERS, updated) }
        _favoriteServers.value = updated
    }

    companion object {
        private const val KEY_MODE = "routing_mode"
        private const val KEY_BLOCK_ADS = "block_ads"
        private const val KEY_EXCLUDED_APPS = "excluded_apps"
        private const val KEY_TLS_FRAGMENT = "tls_fragment"
        private const val KEY_AUTO_SELECT = "auto_select"
        private const val KEY_AUTO_SWITCH_SERVER = "auto_switch_server"
        private const val KEY_SHOW_FAVORITE_SERVERS = "show_favorite_servers"
        private const val KEY_FAVORITE_SERVERS = "favorite_servers"
        private const val KEY_SYSTEM_APPEARANCE = "system_appearance"
        private const val KEY_REMOTE_POLICY = "remote_policy"
        private const val KEY_AD_BLOCK = "remote_ad_block"
        private const val KEY_CONNECTION = "remote_connection"
        private const val KEY_DIRECT_APPS = "remote_direct_apps"
        private const val KEY_KILL_SWITCH = "kill_switch"
        private const val KEY_KILL_SWITCH_ENABLED = "kill_switch_enabled"
        private const val KEY_KILL_SWITCH_LAN = "kill_switch_lan"

        /**
         * ignoreUnknownKeys lets policies that carry fields this client does not know still
         * decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        @Volatile private var instance: SettingsRepository? = null

        /**
         * Double-checked locking: the second null check inside the lock stops two racing threads
         * from creating two instances. The application context is stored so the singleton never
         * holds the caller's own context.
         */
        fun getInstance(context: Context): SettingsRepository =
            instance ?: synchronized(this) {
                instance ?: SettingsRepository(context.applicationContext).also { instance = it }
            }

        /**
         * Returns null when the key was never written, which lets a policy default apply instead
         * of treating absence as an explicit false.
         */
        private fun userBoolean(prefs: SharedPreferences, key: String): Boolean? =
            if (prefs.contains(key)) prefs.getBoolean(key, false) else null

        /**
         * Returns null for null or unknown names, so callers can fall through to the next source.
         */
        private fun modeOf(key: String?): RoutingMode? =
            RoutingMode.entries.find { it.name == key }

        /**
         * Priority is force, then user, then policy default, then fallback. Example: force=null,
         * user=false, default=true gives false; force=null, user=null, default=null gives the
         * fallback.
         */
        internal fun resolveBool(policy: BoolPolicy, user: Boolean?, fallback: Boolean): Boolean {
            policy.force?.let { return it }
            user?.let { return it }
            return policy.default ?: fallback
        }

        /**
         * The mode follows the same priority as resolveBool, but each level is skipped when its
         * name matches no RoutingMode entry; a forced name such as an unknown value falls through
         * to the user's mode.
         */
        internal fun resolve(
            policy: SettingsPolicy,
            userMode: String?,
            userBlockAds: Boolean?,
            userTlsFragment: Boolean?
        ): RoutingOptions {
            val fallback = RoutingOptions()
            val mode = modeOf(policy.routing_mode.force)
                ?: modeOf(userMode)
                ?: modeOf(policy.routing_mode.default)
                ?: fallback.mode
            return RoutingOptions(
                mode = mode,
                blockAds = resolveBool(policy.block_ads, userBlockAds, fallback.blockAds),
                tlsFragment = resolveBool(policy.tls_fragment, userTlsFragment, fallback.tlsFragment)
            )
        }

        /**
         * Starts from the resolved mode and user toggles, then fills in the remote sections with
         * copy; connection defaults to an empty policy when a caller has none.
         */
        internal fun resolveRouting(
            prefs: SharedPreferences,
            policy: SettingsPolicy,
            adBlock: AdBlockPolicy,
            connection: ConnectionPolicy = ConnectionPolicy()
        ): RoutingOptions = resolve(
            policy,
            prefs.getString(KEY_MODE, null),
            userBlockAds = userBoolean(prefs, KEY_BLOCK_ADS),
            userTlsFragment = userBoolean(prefs, KEY_TLS_FRAGMENT)
        ).copy(
            adBlock = adBlockOf(adBlock),
            domainRules = domainRulesOf(connection.routing_rules),
            fragment = fragmentOf(connection.fragment),
            network = networkOf(connection.network)
        )

        /**
         * Once the kill switch is on it stays on: [wasOn] (the value persisted
         * on the previous run) wins over everything else. A forced OFF is
         * ignored, so only a forced ON overrides the user/default value.
         */
        internal fun resolveKillSwitch(
            policy: BoolPolicy,
            user: Boolean?,
            fallback: Boolean,
            wasOn: Boolean = false
        ): Boolean =
            wasOn || resolveBool(
                policy.copy(force = if (policy.force == true) policy.force else null),
                user,
                fallback
            )

        /**
         * Direct field mapping from the remote rules to the domain model.
         */
        internal fun domainRulesOf(policy: RoutingRulesPolicy): DomainRules = DomainRules(
            proxyDomains = policy.proxy_domains,
            directDomains = policy.direct_domains,
            removeBuiltin = policy.remove_builtin
        )

        /**
         * The mapped options pass through sanitized() before use, so routing gets them only in
         * that form.
         */
        internal fun fragmentOf(policy: FragmentPolicy): FragmentOptions =
            FragmentOptions(
                packets = policy.packets,
                lengths = policy.lengths,
                delay = policy.delay,
                panelProfiles = policy.panel_profiles,
                excludeTags = policy.exclude_tags
            ).sanitized()

        internal fun networkOf(policy: NetworkPolicy): NetworkOptions =
            NetworkOptions(
                probeUrls = policy.probe_urls,
                dnsRemote = policy.dns_remote,
                dnsRu = policy.dns_ru,
                dnsBootstrapDomains = policy.dns_bootstrap_domains,
                blockQuic = policy.block_quic,
                blockIpv6 = policy.block_ipv6,
                mtu = policy.mtu,
                coreLogLevel = policy.core_log_level
            ).sanitized()

        internal fun adBlockOf(policy: AdBlockPolicy): AdBlockList =
            AdBlockList(lists = policy.lists, domains = policy.domains)

        /**
         * The mapped values pass through clamped() before being returned, as do the tunnel-check
         * options built below.
         */
        internal fun tuningOf(policy: TuningPolicy): ConnectionTuning = ConnectionTuning(
            tunnelCheck = tunnelCheckOf(policy),
            retryDelaysMs = policy.reconnect.retry_delays_ms,
            networkSettleMs = policy.reconnect.network_settle_ms,
            fastFailureMs = policy.reconnect.fast_failure_ms,
            pingTimeoutMs = policy.ping.timeout_ms,
            pingParallelism = policy.ping.parallelism,
            pingFreshMs = policy.ping.fresh_ms,
            syncMinutes = policy.sync.subscription_minutes
        ).clamped()

        internal fun tunnelCheckOf(policy: TuningPolicy): TunnelCheckOptions = TunnelCheckOptions(
            restartCore = policy.tunnel_check.restart_core,
            timeoutMs = policy.tunnel_check.timeout_ms,
            retryDelayMs = policy.tunnel_check.retry_delay_ms,
            minRestartIntervalMs = policy.tunnel_check.min_restart_interval_ms,
            screenOffCheckMs = policy.tunnel_check.screen_off_check_ms,
            failover = policy.tunnel_check.failover,
            connectedCheckMs = policy.tunnel_check.connected_check_ms,
            balancerRestartCore = policy.tunnel_check.balancer_restart_core,
            balancerFailover = policy.tunnel_check.balancer_failover,
            balancerFailoverAfter = policy.tunnel_check.balancer_failover_after,
            balancerWarmUpMs = policy.tunnel_check.balancer_warm_up_ms
        ).clamped()

        /**
         * Requires at least two dot-separated segments, with the first starting with a letter:
         * "com.example" matches, while "com" and "1app.x" do not.
         */
        private val PACKAGE_NAME = Regex("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z0-9_]+)+$")

        /**
         * Invalid entries are dropped; packages become a set and prefixes keep their first-seen
         * order without duplicates. A prefix is checked with one trailing dot removed but stored
         * unchanged, so "com.foo." is kept as "com.foo.".
         */
        internal fun remoteOf(
            policy: DirectAppsPolicy?,
            onInvalid: () -> Unit = ::warnInvalidRemoteEntries
        ): VpnSensitiveApps.Remote {
            val packages = (policy?.packages ?: emptyList()).filter { it.matches(PACKAGE_NAME) }.toSet()
            val prefixes = (policy?.prefixes ?: emptyList())
                .filter { it.removeSuffix(".").matches(PACKAGE_NAME) }
                .distinct()
            // Warn when any distinct entry was dropped as invalid.
            if (packages.size != (policy?.packages ?: emptyList()).distinct().size ||
                prefixes.size != (policy?.prefixes ?: emptyList()).distinct().size
            ) {
                // Duplicates alone never trigger this: packages ["a.b", "a.b", "x"] give {"a.b"}
                // of size 1 against 2 distinct inputs, so the warning fires only because "x" was
                // dropped.
                onInvalid()
            }
            return VpnSensitiveApps.Remote(packages, prefixes)
        }

        private fun warnInvalidRemoteEntries() {
            AppLog.w("Settings", "Remote direct apps: invalid entries ignored")
        }

        /**
         * Marks the controls the user cannot change. The mode locks only when the forced name is a
         * valid RoutingMode, and the kill switch locks only on a forced true, matching resolve and
         * resolveKillSwitch, which ignore an unknown forced mode and a forced false.
         */
        internal fun locksOf(policy: SettingsPolicy): SettingLocks = SettingLocks(
            mode = modeOf(policy.routing_mode.force) != null,
            blockAds = policy.block_ads.force != null,
            tlsFragment = policy.tls_fragment.force != null,
            killSwitch = policy.kill_switch.force == true,
            autoSelect = policy.auto_select.force != null
        )
    }
}

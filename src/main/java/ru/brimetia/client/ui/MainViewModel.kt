/*
 * Gathers repository and connection-manager flows into StateFlows for the UI, and turns user
 * actions into settings writes, server selection, reconnects, tests and update prompts. The init
 * block starts long-lived collectors that react to VPN state: returning home when a tunnel drops,
 * running a quick connection test once a new connection settles, and switching servers when a
 * tunnel check fails and auto-switch is on. The fastest-server flow runs through
 * FastestConnectionSelector, which calls back into connectFastestWinner. The FastestRequest held
 * in fastestRequest ties that callback to the VPN state and remote command revisions seen when the
 * request started. The Job fields are kept so later actions can cancel earlier scans or wait for
 * them.
 */
package ru.brimetia.client.ui

import android.app.Application
import android.net.VpnService
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.AccountState
import ru.brimetia.client.data.ConnectionTestState
import ru.brimetia.client.data.ConnectionTester
import ru.brimetia.client.data.NoticesRepository
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.ReportUploader
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.service.ServersSpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.AppUpdater
import ru.brimetia.client.update.UpdatePolicy

class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val subscriptions = SubscriptionRepository.getInstance(application)
    private val settings = SettingsRepository.getInstance(application)
    private val remote = RemoteConfigRepository.getInstance(application)
    val account = AccountRepository.getInstance(application)

    /**
     * Upstream collection stops five seconds after the last subscriber leaves, so a brief gap such
     * as a configuration change does not restart the repository flows; the last value stays cached
     * meanwhile.
     */
    private val whileVisible = SharingStarted.WhileSubscribed(5_000)
    val servers = subscriptions.serversFlow.stateIn(
        viewModelScope,
        whileVisible,
        emptyList()
    )
    val subscriptionList = subscriptions.subscriptionsFlow.stateIn(
        viewModelScope,
        whileVisible,
        emptyList()
    )
    /**
     * Yields the first entry flagged isSelected, or null for an empty list or when none is
     * flagged; distinctUntilChanged suppresses emissions when the list changes but an equal
     * selected entry remains.
     */
    val selectedServer = servers.map { list -> list.firstOrNull { it.isSelected } }
        .distinctUntilChanged()
        .stateIn(viewModelScope, whileVisible, null)
    val hasServers = servers.map { it.isNotEmpty() }
        .distinctUntilChanged()
        .stateIn(viewModelScope, whileVisible, false)
    val vpnState = VpnConnectionManager.vpnState
    val speed = VpnConnectionManager.speed
    val sessionTraffic = VpnConnectionManager.sessionTraffic
    val accountState: StateFlow<AccountState> = account.accountState
    val routing = settings.routing
    val excludedApps = settings.excludedApps
    val directApps = settings.directApps
    val autoSelect = settings.autoSelect
    val favoriteServers = settings.favoriteServers
    val showFavoriteServers = settings.showFavoriteServers
    val serverDownloadSpeeds = subscriptions.serverDownloadSpeeds
    val systemAppearance = settings.systemAppearance
    val autoSwitchServer = settings.autoSwitchServer
    val killSwitch = settings.killSwitch
    val killSwitchLan = settings.killSwitchLan
    val pinging = subscriptions.pingInProgress
    val testState = ConnectionTester.state
    val settingLocks = settings.locks
    val remoteConfig = remote.config
    val updateState = AppUpdater.state
    /**
     * Eager sharing keeps release and forceUpdate current with no UI subscriber, because the init
     * collector and canStartFastestConnection read them; the initial value is computed
     * synchronously from the cached config so .value is correct before the first emission.
     */
    val release = remote.config.map { AppRelease.from(it.update, 26, Endpoints.publicBase()) }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        AppRelease.from(remote.config.value.update, 26, Endpoints.publicBase())
    )
    val forceUpdate = remote.config.map { UpdatePolicy.isForced(it.update, 26) }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        UpdatePolicy.isForced(remote.config.value.update, 26)
    )
    private val _updatePrompt = MutableStateFlow<AppRelease?>(null)
    val updatePrompt = _updatePrompt.asStateFlow()

    /**
     * Holds done and total servers for the running download test; null means no test is running,
     * and 0 to 0 is published at once when a test starts.
     */
    private val _speedTestProgress = MutableStateFlow<Pair<Int, Int>?>(null)
    val speedTestProgress = _speedTestProgress.asStateFlow()
    private var speedTest: Job? = null
    private var pingRound: Job? = null
    private var latencyAutoPick: Job? = null
    /**
     * Guards the one-time cleanup and automatic upload in onAppForeground for the lifetime of this
     * view model; the check and the set run on the main dispatcher with no suspension between
     * them, so only one launch passes.
     */
    private var startupWorkDone = false

    /**
     * Snapshot taken when a fastest-server run starts; any later change to these values makes the
     * run stale.
     */
    data class FastestRequest(
        val state: VpnState,
        val reconnectRevision: Int,
        val disconnectRevision: Int
    )

    private var fastestRequest: FastestRequest? = null
    /**
     * The selector gets a download-speed finder, a latency finder and the winner callback; its
     * progress is treated as busy while non-null by connectToFastest and testAllSpeeds.
     */
    private val fastestSelector = FastestConnectionSelector(
        viewModelScope,
        { onProgress -> subscriptions.findFastestByDownload(onProgress = onProgress) },
        subscriptions::findFastestByLatency,
        ::connectFastestWinner
    )
    val fastestConnection = fastestSelector.progress

    init {
        viewModelScope.launch {
            // Drops a pending fastest-server handoff once its preconditions change.
            merge(vpnState, accountState, forceUpdate, remoteConfig).collect {
                // Collection does nothing while no request is pending, so these frequent emissions
                // cost only a null check.
                val request = fastestRequest ?: return@collect
                if (!canContinueFastestConnection(request)) cancelFastestConnection()
            }
        }
        viewModelScope.launch {
            // A null release never clears a shown prompt; only postponeUpdate does. A shown prompt
            // is not replaced, and a release postponed for its version code is not prompted.
            release.collect { item ->
                if (item != null && _updatePrompt.value == null &&
                    !AppUpdater.isPostponed(getApplication(), item.versionCode)
                ) {
                    _updatePrompt.value = item
                }
            }
        }
        viewModelScope.launch {
            // previous starts null, so the first emitted state never triggers navigation, even if
            // it is already inactive.
            var previous: VpnState? = null
            // Returns to the home screen when an active tunnel goes down.
            vpnState.collect { state ->
                if (previous?.isActive == true && !state.isActive) requestOpenHome(true)
                previous = state
            }
        }
        viewModelScope.launch {
            // A new connection gets a quick test once it has settled; a result measured through a
            // tunnel that went down is dropped.
            var lastConnectedAt = 0L
            vpnState.collect { state ->
                when (state) {
                    is VpnState.Connected -> if (state.connectedAt != lastConnectedAt) {
                        lastConnectedAt = state.connectedAt
                        ConnectionTester.reset()
                        // The settle delay becomes an absolute elapsedRealtime deadline; for
                        // example, 3000 ms at elapsedRealtime 100000 passes 103000 to
                        // runQuickTest.
                        val settle = if (VpnConnectionManager.balancerTags.isNotEmpty()) {
                            settings.tuning.value.tunnelCheck.balancerWarmUpMs
                        } else {
                            ConnectionTester.QUICK_SETTLE_MS
                        }
                        runQuickTest(true, SystemClock.elapsedRealtime() + settle)
                    }
                    is VpnState.Disconnected, is VpnState.Error, is VpnState.Paused -> {
                        lastConnectedAt = 0L
                        if ((testState.value as? ConnectionTestState.Done)?.result?.viaVpn == true) {
                            ConnectionTester.reset()
                        }
                    }
                    else -> Unit
                }
            }
        }
        viewModelScope.launch {
            // connectToFastest returns early on its own when a run is already in progress or the
            // preconditions fail, so repeated failed checks start at most one run.
            VpnConnectionManager.lastTunnelCheck.collect { check ->
                if (check?.ok == false && autoSwitchServer.value) connectToFastest()
                // A test that found the tunnel offline is repeated once a check passes.
                val result = (testState.value as? ConnectionTestState.Done)?.result
                if (check?.ok == true && vpnState.value is VpnState.Connected &&
                    result != null && result.viaVpn && !result.online
                ) {
                    runQuickTest()
                }
            }
        }
    }

    private val _keyLogin = MutableStateFlow<String?>(null)
    val keyLogin = _keyLogin.asStateFlow()
    private val _emailLogin = MutableStateFlow(false)
    val emailLogin = _emailLogin.asStateFlow()
    private val noticesRepo = NoticesRepository.getInstance(application)
    val notices = noticesRepo.notices
    val unreadNotices = noticesRepo.unread
    private val _openNotices = MutableStateFlow(false)
    val openNotices = _openNotices.asStateFlow()
    private val _openHome = MutableStateFlow(false)
    val openHome = _openHome.asStateFlow()

    /**
     * Yields the remote announcement unless its id is among the dismissed ones, and null when
     * there is none.
     */
    val announcement = combine(remote.config, remote.dismissedAnnouncements) { config, dismissed ->
        config.announcement?.takeUnless { it.id in dismissed }
    }
        .stateIn(viewModelScope, whileVisible, null)

    fun markNoticesSeen() = noticesRepo.markAllSeen()

    fun refreshNotices() {
        // Launched in viewModelScope, so the poll is cancelled if the view model is cleared.
        viewModelScope.launch { account.pollNotices(true) }
    }

    fun requestOpenNotices(value: Boolean) { _openNotices.value = value }

    fun requestOpenHome(value: Boolean) { _openHome.value = value }

    fun dismissAnnouncement(id: String) = remote.dismissAnnouncement(id)

    /**
     * A non-null value opens the key login, including an empty prefill; closeKeyLogin sets null to
     * close it.
     */
    fun openKeyLogin(prefill: String = "") { _keyLogin.value = prefill }

    fun closeKeyLogin() { _keyLogin.value = null }

    fun openEmailLogin() { _emailLogin.value = true }

    fun closeEmailLogin() { _emailLogin.value = false }

    /**
     * Does not consult postponement, so a postponed release can still be shown on request; does
     * nothing while release is null.
     */
    fun showUpdatePrompt() {
        release.value?.let { _updatePrompt.value = it }
    }

    /**
     * The recorded version code keeps the init collector from prompting this release again, and
     * any running download is cancelled before the prompt is cleared.
     */
    fun postponeUpdate(release: AppRelease) {
        AppUpdater.postpone(getApplication(), release.versionCode)
        AppUpdater.cancel()
        _updatePrompt.value = null
    }

    fun startUpdate(release: AppRelease) {
        AppUpdater.start(getApplication(), release)
    }

    /**
     * setExcludedApps only stores the set; a running tunnel picks up the change through this
     * reconnect, which does nothing when the VPN is inactive.
     */
    fun applyExcludedApps() {
        val context = getApplication<Application>()
        VpnConnectionManager.reconnectIfActive(context)
    }

    fun toggleFavoriteServer(id: String) = settings.toggleFavoriteServer(id)

    fun setSystemAppearance(value: Boolean) = settings.setSystemAppearance(value)

    fun setAutoSwitchServer(value: Boolean) = settings.setAutoSwitchServer(value)

    /**
     * The fastest run is cancelled first so its winner callback cannot connect elsewhere; inside
     * the coroutine, auto-select is turned off and the server stored before reconnecting, so the
     * reconnect uses the new selection.
     */
    fun selectServer(id: String) {
        cancelFastestConnection()
        // A late fallback winner must not overwrite a deliberate selection.
        latencyAutoPick?.cancel()
        viewModelScope.launch {
            settings.setAutoSelect(false)
            subscriptions.selectServer(id)
            VpnConnectionManager.reconnectIfActive(getApplication())
        }
    }

    fun returnToServer(id: String) = selectServer(id)

    fun selectAuto() {
        cancelFastestConnection()
        // The user may turn auto off before this read-only scan completes.
        // Cancel the scan itself, not merely delivery of its result.
        latencyAutoPick?.cancel()
        // When the VPN is active, reconnecting is enough; otherwise a latency scan picks a server,
        // only if autoSelect.value reads true after the write.
        settings.setAutoSelect(true)
        // Captured so the scan's pick is applied only while the VPN state still equals this one.
        val state = vpnState.value
        if (state.isActive) {
            VpnConnectionManager.reconnectIfActive(getApplication())
            return
        }
        if (autoSelect.value) {
            latencyAutoPick = viewModelScope.launch {
                val fastest = subscriptions.findFastestByLatency() ?: return@launch
                ensureActive()
                // The user may have selected a manual server or turned auto off
                // during the scan.
                if (vpnState.value == state && autoSelect.value) {
                    subscriptions.selectServer(fastest.id)
                }
            }
        }
    }

    fun setRoutingMode(mode: RoutingMode) {
        // Unchanged values return early, which avoids a needless reconnect; the same holds for the
        // two setters below.
        if (routing.value.mode == mode) return
        settings.setRoutingMode(mode)
        VpnConnectionManager.reconnectIfActive(getApplication())
    }

    /** TLS-фрагментация, вкл/выкл. */
    fun setTlsFragment(value: Boolean) {
        if (routing.value.tlsFragment == value) return
        settings.setTlsFragment(value)
        VpnConnectionManager.reconnectIfActive(getApplication())
    }

    fun setBlockAds(value: Boolean) {
        if (routing.value.blockAds == value) return
        settings.setBlockAds(value)
        VpnConnectionManager.reconnectIfActive(getApplication())
    }

    fun setExcludedApps(packages: Set<String>) = settings.setExcludedApps(packages)

    fun setKillSwitch(value: Boolean) = settings.setKillSwitch(value)
    fun setKillSwitchLan(value: Boolean) = settings.setKillSwitchLan(value)

    fun setShowFavoriteServers(value: Boolean) = settings.setShowFavoriteServers(value)

    /** Единичный пинг строки списка серверов. */
    fun pingOne(server: ServerEntity) {
        // pinging holds the ids being measured, so a repeated tap on the same row is ignored.
        if (server.id in pinging.value) return
        viewModelScope.launch { subscriptions.testServerLatency(server) }
    }

    fun pingAll() {
        // Skipped while any ping runs; the job is kept so testAllSpeeds can wait for this round.
        if (pinging.value.isNotEmpty()) return
        pingRound = viewModelScope.launch { subscriptions.testAllServersLatency() }
    }

    fun cancelSpeedTest() {
        speedTest?.cancel()
    }

    fun cancelFastestConnection() {
        fastestRequest = null
        fastestSelector.cancel()
    }

    fun skipFastestSpeedTest() = fastestSelector.skip()

    fun connectToFastest() {
        val state = vpnState.value
        // A run already in progress or unmet preconditions make this a no-op; otherwise the manual
        // speed test and any pending latency pick are cancelled so they cannot compete with the
        // selector.
        if (fastestConnection.value != null || !canStartFastestConnection(state)) return
        cancelSpeedTest()
        latencyAutoPick?.cancel()
        val commands = remoteConfig.value.commands
        // Stores the current VPN state and command revisions for canContinueFastestConnection to
        // compare against.
        fastestRequest = FastestRequest(
            state,
            commands.reconnect_rev,
            commands.disconnect_rev
        )
        fastestSelector.start()
    }

    /**
     * VpnService.prepare returns null only when VPN permission is already granted; the account
     * state is compared to "expired" ignoring case.
     */
    private fun canStartFastestConnection(state: VpnState): Boolean =
        state !is VpnState.Connecting &&
            state !is VpnState.Paused &&
            !(state is VpnState.Error && state.blocked) &&
            !VpnConnectionManager.disconnecting &&
            !forceUpdate.value &&
            !accountState.value.state.equals("expired", true) &&
            VpnService.prepare(getApplication<Application>()) == null

    /**
     * The request stays valid only while the VPN state is unchanged and no newer
     * reconnect or disconnect command has arrived.
     */
    private fun canContinueFastestConnection(request: FastestRequest): Boolean {
        val state = vpnState.value
        val commands = remoteConfig.value.commands
        // A newer remote command raises its revision above the snapshot; for example, a snapshot
        // of 4 and a current reconnect_rev of 5 makes the request stale.
        return state == request.state &&
            commands.reconnect_rev <= request.reconnectRevision &&
            commands.disconnect_rev <= request.disconnectRevision &&
            canStartFastestConnection(state)
    }

    // Returns false when the request went stale or the server profile could not be loaded.
    private suspend fun connectFastestWinner(server: ServerEntity): Boolean {
        val request = fastestRequest ?: return false
        if (!canContinueFastestConnection(request)) return false
        // When the winner is the server already connected, nothing is reconnected; the profile is
        // only checked for loading.
        val alreadyConnected = (request.state as? VpnState.Connected)?.serverId == server.id
        if (!alreadyConnected) {
            VpnConnectionManager.connect(getApplication(), server.id)
        } else {
            subscriptions.getSelectedServerProfile(server.id) ?: return false
        }
        // The identity check clears only this request, so a newer one started while connecting
        // survives.
        if (fastestRequest === request) fastestRequest = null
        return true
    }

    fun runFullTest() {
        // The probe URL is refreshed from routing before each run, so tests use the current
        // network setting.
        ConnectionTester.probeUrl = routing.value.network.probeUrl
        ConnectionTester.runFull(
            vpnState.value is VpnState.Connected,
            routing.value.mode == RoutingMode.SMART
        )
    }

    fun runQuickTest(
        connectIfIdle: Boolean = false,
        locationOverrideExpiresAtMillis: Long = 0L
    ) {
        ConnectionTester.probeUrl = routing.value.network.probeUrl
        ConnectionTester.runQuick(
            vpnState.value is VpnState.Connected,
            routing.value.mode == RoutingMode.SMART,
            connectIfIdle,
            locationOverrideExpiresAtMillis
        )
    }

    fun testAllSpeeds() {
        // Refuses to start while a speed test is active or the fastest-server selector is running.
        if (speedTest?.isActive == true || fastestConnection.value != null) return
        _speedTestProgress.value = 0 to 0
        // Captures the ping round current at launch, so a round started later is not awaited.
        val pingRound = pingRound
        // Starting lazily and then calling start() ensures speedTest is assigned before the body
        // runs its speedTest == job checks, even on an immediate dispatcher.
        speedTest = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val job = coroutineContext.job
            try {
                // Waits for a running latency round before measuring download speeds.
                pingRound?.join()
                // Progress is published only while this run is still the current test.
                subscriptions.findFastestByDownload(ServersSpeedProbeService::class.java) { done, total ->
                    if (speedTest == job) _speedTestProgress.value = done to total
                }
            } finally {
                // Clears progress on completion, failure or cancellation alike, unless a newer test
                // has started.
                if (speedTest == job) _speedTestProgress.value = null
            }
        }.apply { start() }
    }

    suspend fun sendReport(email: String) =
        ReportUploader.sendUserReport(getApplication(), account.deviceToken(), email)

    /**
     * Returns FAILED when the refresh fails and LATEST when the fetched config yields no release;
     * a found release is shown at once, even if it was postponed.
     */
    suspend fun checkForUpdates(): UpdateCheck {
        val config = remote.refresh(account.deviceToken(), true)
        if (config.isFailure) return UpdateCheck.FAILED
        // Read from the fetched config: release only follows it once its collector has run.
        val found = AppRelease.from(config.getOrThrow().update, 26, Endpoints.publicBase())
            ?: return UpdateCheck.LATEST
        _updatePrompt.value = found
        return UpdateCheck.AVAILABLE
    }

    enum class UpdateCheck { AVAILABLE, LATEST, FAILED }

    suspend fun refreshSubscriptions(): Boolean {
        val results = subscriptions.refreshAllSubscriptions()
        // Succeeds when there are no subscriptions or at least one refresh worked; for example,
        // three results with one success give true, and three failures give false.
        return results.isEmpty() || results.any { it.isSuccess }
    }

    fun onAppForeground() {
        viewModelScope.launch {
            // On a failed refresh the cached config is used, so the later upload still has
            // diagnostics settings; forceUpdate.value is passed as the refresh argument.
            val config = remote.refresh(account.deviceToken(), forceUpdate.value).getOrNull()
                ?: remote.config.value
            account.pollNotices()
            if (startupWorkDone) return@launch
            startupWorkDone = true
            // Stale report files and update downloads are removed off the main thread before the
            // automatic upload.
            withContext(Dispatchers.IO) {
                ReportUploader.cleanupStale(getApplication())
                AppUpdater.cleanup(getApplication())
            }
            // The diagnostics upload uses the config obtained above in this same launch.
            ReportUploader.uploadAutomatic(getApplication(), config.diagnostics, account.deviceToken())
        }
    }
}

package ru.brimetia.client.data

import android.content.Context
import android.os.SystemClock
import androidx.room.withTransaction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import libv2ray.Libv2ray
import okhttp3.OkHttpClient
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.db.DatabaseMappers
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.domain.AutoSelectEngine
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.Subscription
import ru.brimetia.client.service.SpeedProbeClient
import ru.brimetia.client.service.SpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.CoreEnv
import ru.brimetia.client.util.sha256Hex16

class SubscriptionRepository(
    private val context: Context,
    private val database: AppDatabase = AppDatabase.getInstance(context),
    private val settings: SettingsRepository = SettingsRepository.getInstance(context),
    private val okHttpClient: OkHttpClient = Http.client,
) {
    companion object {
        private const val TAG = "SubscriptionRepo"

        /** Latency stored for a server that did not reply. */
        const val PING_FAILED = -2L

        private const val REACHABILITY_MS = 6_000L
        private const val PICK_GRACE_MS = 1_500L
        private const val DOWNLOAD_SEARCH_MAX_MS = 120_000L
        private const val DOWNLOAD_ATTEMPT_MS = 5_000L
        private const val PROBE_REPLY_MARGIN_MS = 200L
        private const val PICK_EXTRA_WAIT_MS = 4_000L
        private const val DOWNLOAD_END_MARGIN_MS = 500L
        private const val PING_BATCHES = 3
        private const val MANAGED_FRESH_MS = 60 * 60 * 1_000L // managed subscription re-fetch window

        // Server ids with a health test in flight, shared across instances.
        private val pingingIds = MutableStateFlow<Set<String>>(emptySet())

        @Volatile
        private var INSTANCE: SubscriptionRepository? = null

        fun getInstance(context: Context): SubscriptionRepository {
            // Double-checked locking. The application context is kept so that no shorter-lived
            // context is held.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SubscriptionRepository(context.applicationContext).also { INSTANCE = it }
            }
        }

        internal fun stableId(subscriptionUrl: String, serverName: String): String {
            // The id depends only on the URL and the name, so it stays the same when a
            // subscription is imported again.
            return "$subscriptionUrl\n$serverName".sha256Hex16()
        }

        // Repeated names get a "#n" suffix so every profile keeps its own id.
        internal fun stableIds(subscriptionUrl: String, servers: List<ServerProfile>): List<String> {
            val seen = HashMap<String, Int>()
            return servers.map { server ->
                val occurrence = seen.merge(server.name, 1, Int::plus)!!
                val name = if (occurrence == 1) server.name else "${server.name}#$occurrence"
                stableId(subscriptionUrl, name)
            }
        }
    }

    /**
     * SupervisorJob keeps one failing ping from cancelling the others in this scope.
     */
    private val pingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val pingInProgress: StateFlow<Set<String>> = pingingIds.asStateFlow()

    private val _serverDownloadSpeeds = MutableStateFlow<Map<String, Long>>(emptyMap())
    val serverDownloadSpeeds: StateFlow<Map<String, Long>> = _serverDownloadSpeeds.asStateFlow()

    val serversFlow: Flow<List<ServerEntity>>
        get() = database.serverDao().getAllFlow()

    val subscriptionsFlow: Flow<List<SubscriptionEntity>>
        get() = database.subscriptionDao().getAllFlow()

    private fun logPingSummary(
        servers: List<ServerEntity>, all: Map<String, Long>, retried: Map<String, Long>,
        totalMs: Long,
    ) {
        val byProtocol = servers.groupBy { it.protocol }
        val breakdown = byProtocol.entries.joinToString(", ") { (protocol, group) ->
            "$protocol ${group.count { (all[it.id] ?: PING_FAILED) > 0L }}/${group.size}"
        }
        val retry = if (retried.isEmpty()) "" else {
            val ok = retried.values.count { it > 0 }
            ", ${retried.size} retried ($ok replied)"
        }
        AppLog.i(TAG, "Ping: $breakdown replied$retry in $totalMs ms, " +
            "fragment ${if (settings.routing.value.tlsFragment) "on" else "off"}")
    }

    // Compares by id when the connection knows it, else by display name.
    private fun matches(connected: VpnState.Connected, server: ServerEntity): Boolean {
        val serverId = connected.serverId
        if (serverId != null) {
            return serverId == server.id
        }
        return connected.serverName == server.name
    }

    private suspend fun measureBatchLatency(
        client: SpeedProbeClient, profiles: List<ServerProfile>, options: RoutingOptions,
        timeoutMs: Long,
    ): List<Long?>? {
        val plan = XrayConfigBuilder.buildBatchPingPlan(
            profiles, options.fragment.takeIf { options.tlsFragment }, options)
        val lines = client.ping(
            plan.config, plan.tags.joinToString(","), options.network.probeUrl,
            SystemClock.elapsedRealtime() + timeoutMs) ?: return null
        return profiles.indices.map { plan.pick(it, lines) }
    }

    // The connected server is measured through the live tunnel; everything
    // else through an isolated ping instance.
    private suspend fun measureLatency(server: ServerEntity): Long {
        try {
            CoreEnv.ensure(context)
            val options = settings.routing.value
            val timeoutMs = settings.tuning.value.pingTimeoutMs
            val connected = VpnConnectionManager.vpnState.value as? VpnState.Connected
            if (connected != null && matches(connected, server)) {
                // A null reading through the live tunnel falls through to the isolated measurement
                // below.
                VpnConnectionManager.measureDelay(options.network.probeUrl, timeoutMs)?.let { return it }
            }
            val plan = XrayConfigBuilder.buildPingPlan(
                DatabaseMappers.toDomain(server),
                options.fragment.takeIf { options.tlsFragment }, options)
            // With no groups, the plan has a single outbound; otherwise several tags are measured
            // and pick reduces them to one delay.
            val delay = if (plan.groups.isEmpty()) {
                Libv2ray.measureOutboundDelayHead(plan.config, options.network.probeUrl, timeoutMs)
            } else {
                val lines = Libv2ray.measureOutboundsDelayHead(
                    plan.config, plan.tags.joinToString(","), options.network.probeUrl, timeoutMs)
                plan.pick(lines) ?: PING_FAILED
            }
            // Zero and negative delays both count as no reply.
            return delay.takeIf { it > 0L } ?: PING_FAILED
        } catch (e: Exception) {
            return PING_FAILED
        }
    }

    private suspend fun pingAll(
        servers: List<ServerEntity>, workers: Int, storeFailure: Boolean,
    ): Map<String, Long> {
        val semaphore = Semaphore(workers)
        return coroutineScope {
            servers.map { server ->
                async { semaphore.withPermit { server.id to pingAndStore(server, storeFailure) } }
            }.awaitAll().toMap()
        }
    }

    private suspend fun pingAndStore(server: ServerEntity, force: Boolean): Long {
        pingingIds.update { it + server.id }
        return try {
            val latency = measureLatency(server)
            // Without force, a failed reading is returned but not written, so the stored value
            // from an earlier ping stays in place.
            if (latency <= 0 && !force) return latency
            // NonCancellable lets a finished measurement reach the database even if the caller is
            // cancelled during the write.
            withContext(NonCancellable) { database.serverDao().updatePing(server.id, latency) }
            latency
        } finally {
            pingingIds.update { it - server.id }
        }
    }

    private suspend fun pingBatch(
        servers: List<ServerEntity>, force: Boolean
    ): Map<String, Long> {
        val ids = servers.map { it.id }
        pingingIds.update { it + ids }
        return try {
            // Ceiling division gives at most PING_BATCHES chunks. For example, 10 servers give a
            // size of 4 and chunks of 4, 4 and 2. An empty list would give 0, which chunked
            // rejects, hence the floor of 1.
            val chunkSize = ((servers.size + PING_BATCHES - 1) / PING_BATCHES).coerceAtLeast(1)
            coroutineScope {
                servers.chunked(chunkSize).map { chunk -> async { pingChunk(chunk, force) } }.awaitAll()
            }.fold(emptyMap()) { acc, chunk -> acc + chunk }
        } finally {
            pingingIds.update { it - ids.toSet() }
        }
    }

    // Measures the whole chunk in one call; falls back to per-server pings
    // when the batch plan or its measurement fails.
    private suspend fun pingChunk(
        chunk: List<ServerEntity>, storeFailure: Boolean,
    ): Map<String, Long> {
        val ids = chunk.map { it.id }
        try {
            val options = settings.routing.value
            val tuning = settings.tuning.value
            val timeoutMs = tuning.pingTimeoutMs
            val destination = options.network.probeUrl
            val batchPlan = runCatching {
                XrayConfigBuilder.buildBatchPingPlan(
                    chunk.map { DatabaseMappers.toDomain(it) },
                    options.fragment.takeIf { options.tlsFragment }, options)
            }.getOrNull()
            val results = mutableMapOf<String, Long>()
            val lines = if (batchPlan != null) runCatching {
                Libv2ray.measureOutboundsDelayHead(
                    batchPlan.config, batchPlan.tags.joinToString(","),
                    destination, timeoutMs)
            }.getOrNull() else null
            // The fallback measures each server separately, using the same storeFailure rule.
            if (lines == null) return pingAll(
                chunk, settings.tuning.value.pingParallelism, storeFailure)
            // lines is non-null only when batchPlan was built, so the !! holds here.
            chunk.forEachIndexed { i, _ ->
                val latency = batchPlan!!.pick(i, lines)
                results[chunk[i].id] = latency ?: PING_FAILED
            }
            // The connected server is re-measured through the live tunnel.
            val vpn = VpnConnectionManager.vpnState.value as? VpnState.Connected
            if (vpn != null) {
                chunk.firstOrNull { matches(vpn, it) }?.id?.let { pinnedId ->
                    VpnConnectionManager.measureDelay(destination, timeoutMs)?.let {
                        results[pinnedId] = it
                    }
                }
            }
            withContext(NonCancellable) {
                database.serverDao().updatePings(
                    results.filterValues { it > 0 || storeFailure },
                )
            }
            return results
        } finally {
            pingingIds.update { it - ids.toSet() }
        }
    }

    /** Candidates for the probe path: dial order, minus servers the tunnel
     *  failed over from recently. */
    private suspend fun probeCandidates(): List<ServerEntity> {
        // Servers the tunnel recently failed over from are left out of the probe.
        val exclude = VpnConnectionManager.recentlyFailedOver()
        val all = database.serverDao().getAll()
            .filter { it.id !in exclude }
        return AutoSelectEngine.probeOrder(all)
    }

    private fun viaApi(fetch: (String, String) -> Subscription?): Subscription? {
        // Without a device token no request is made.
        val deviceToken = SecureTokenStorage(context).getDeviceToken() ?: return null
        val result = runCatching {
            fetch("https://subscriptions.example/v1/subscription", deviceToken)
        }
        if (result.getOrNull() != null) {
            AppLog.i(TAG, "Subscription fetched through the API")
        }
        result.exceptionOrNull()?.let {
            AppLog.w(TAG, "Subscription through the API failed: ${it.javaClass.simpleName}: ${it.message}")
        }
        // A subscription with no servers is treated the same as no result.
        return result.getOrNull()?.takeIf { it.servers.isNotEmpty() }
    }

    suspend fun selectBestServer(
        servers: List<ServerEntity>? = null,
    ): ServerEntity? = withContext(Dispatchers.IO) {
        AutoSelectEngine.selectBestServer(servers ?: database.serverDao().getAll())
    }

    suspend fun selectFastestServer(
        exclude: Set<String> = emptySet(),
        singlesOnly: Boolean = false,
        remeasure: Boolean = false,
        stillWanted: () -> Boolean = { true },
    ): ServerEntity? {
        val found = findFastestServer(exclude, singlesOnly, remeasure) ?: return null
        // stillWanted is checked inside the transaction, so a caller that has given up in the
        // meantime gets null and the selection is left unchanged.
        return database.withTransaction {
            if (!stillWanted()) return@withTransaction null
            database.serverDao().select(found.id)
            found
        }
    }

    private suspend fun findFastestServer(
        exclude: Set<String>, singlesOnly: Boolean, remeasure: Boolean,
    ): ServerEntity? = withContext(Dispatchers.IO) {
        val servers = database.serverDao().getAll()
            .filter { it.id !in exclude && (!singlesOnly || !XrayConfigBuilder.hasBalancer(it.rawLink)) }
        if (servers.isEmpty()) return@withContext null

        // Stored readings are trusted only when every candidate is fresh.
        val now = System.currentTimeMillis()
        // A single stale reading forces a new round. For example, with pingFreshMs of 60,000, one
        // server pinged 61 s ago makes every server get measured again.
        val fresh = !remeasure && servers.all {
            now - it.pingedAt < settings.tuning.value.pingFreshMs
        }
        if (fresh) return@withContext AutoSelectEngine.selectBestServer(servers)

        val conditionsAt = SystemClock.elapsedRealtime()
        val ordered = AutoSelectEngine.probeOrder(servers)
        val byId = ordered.associateBy { it.id }
        val parallelism = settings.tuning.value.pingParallelism
        val results = AutoSelectEngine.quickRound(
            ordered.map { it.id }, parallelism, PICK_GRACE_MS,
            settings.tuning.value.pingTimeoutMs + 4_000L, pingScope,
        ) { ids -> pingAll(ids.mapNotNull { byId[it] }, settings.tuning.value.pingParallelism, false) }
        val reachable = results.filterValues { it > 0 }
        // This is null when nothing replied; the caller then keeps the current selection.
        val chosen = reachable.minByOrNull { it.value }?.let { byId[it.key] }

        AppLog.i(
            TAG, "Auto-select: ${results.values.count { it > 0 }}/${results.size} replied " +
                "of ${servers.size} in ${SystemClock.elapsedRealtime() - conditionsAt} ms" +
                if (chosen == null) ", keeping the selected server" else ""
        )
        chosen
    }

    suspend fun selectServer(serverId: String) {
        withContext(Dispatchers.IO) { database.serverDao().select(serverId) }
    }

    suspend fun getSavedServerProfile(): ServerProfile? {
        return database.serverDao().getSelectedServer()?.let(DatabaseMappers::toDomain)
    }

    /**
     * Selected server for startup: the requested server when given, otherwise
     * the stored selection, else the first server, which then becomes selected.
     */
    suspend fun getSelectedServerProfile(
        requestedServerId: String? = null,
    ): ServerProfile? = withContext(Dispatchers.IO) {
        val dao = database.serverDao()
        val entity = if (requestedServerId != null) {
            // Selecting and reading back in one transaction returns the row as this call left it.
            database.withTransaction {
                dao.select(requestedServerId)
                dao.getSelectedServer()
            }
        } else {
            // With nothing selected, the first server is chosen and the choice is persisted.
            dao.getSelectedServer() ?: dao.getAll().firstOrNull()?.also { dao.select(it.id) }
        }
        entity?.let(DatabaseMappers::toDomain)
    }

    suspend fun importSubscription(url: String, isManaged: Boolean = false): Result<Subscription> =
        withContext(Dispatchers.IO) {
            runCatching {
                viaApi { endpoint, token -> fetchSubscription(endpoint, token) }
                    ?: error("Configuration unavailable")
            }
        }

    private fun fetchSubscription(endpoint: String, token: String): Subscription? {
        error("Configuration unavailable")
    }

    /**
     * Refreshes a managed subscription only when its cache is absent, not
     * managed, or older than [MANAGED_FRESH_MS]. [force] bypasses the TTL.
     */
    suspend fun syncManagedSubscription(
        url: String, force: Boolean = false,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        val cached = database.subscriptionDao().getByUrl(url)
        // Only a managed entry updated within the last hour counts as fresh.
        val fresh = cached?.takeIf { it.isManaged }
            ?.takeIf { System.currentTimeMillis() - it.updatedAt < MANAGED_FRESH_MS }

        // map drops the Subscription and keeps only success or failure.
        if (!force && fresh != null) Result.success(Unit)
        else importSubscription(url, isManaged = true).map { }
    }

    suspend fun refreshAllSubscriptions(): List<Result<Subscription>> = withContext(Dispatchers.IO) {
        database.subscriptionDao().getAll().map { entity -> importSubscription(entity.url, entity.isManaged) }
    }

    suspend fun removeManagedExcept(url: String) {
        withContext(Dispatchers.IO) {
            database.withTransaction { database.subscriptionDao().deleteManagedExcept(url) }
        }
    }

    suspend fun retainOnlyManaged(url: String) {
        withContext(Dispatchers.IO) {
            database.withTransaction { database.subscriptionDao().retainOnlyManaged(url) }
        }
    }

    // Pings every server. Failed servers are retried once unless none or all
    // of them failed; in that case their failure is stored directly. Returns
    // server id to latency in ms, or PING_FAILED.
    suspend fun testAllServersLatency(): Map<String, Long> = withContext(Dispatchers.IO) {
        val servers = database.serverDao().getAll()
        if (servers.isEmpty()) return@withContext emptyMap()

        val started = SystemClock.elapsedRealtime()
        val first = pingBatch(servers, false)
        val suspects = servers.filter { (first[it.id] ?: PING_FAILED) <= 0 }
        // The first pass stored no failures. A retry runs only when some servers, but not all,
        // failed; the retry passes force so its failures are written.
        val retried = if (suspects.isNotEmpty() && suspects.size < servers.size) {
            pingBatch(suspects, true)
        } else {
            // When none or all failed there is no retry, so the failures from the first pass are
            // written here instead.
            suspects.forEach { database.serverDao().updatePing(it.id, PING_FAILED) }
            emptyMap()
        }
        val results = first + retried
        logPingSummary(servers, results, retried, SystemClock.elapsedRealtime() - started)
        results
    }

    suspend fun testServerLatency(server: ServerEntity): Long = withContext(Dispatchers.IO) {
        pingAndStore(server, force = true)
    }

    suspend fun findFastestByLatency(): ServerEntity? = try {
        val timeout = settings.tuning.value.pingTimeoutMs
        withTimeoutOrNull(4_000L + timeout) {
            withContext(Dispatchers.IO) {
                val candidates = probeCandidates()
                if (candidates.isEmpty()) return@withContext null
                val options = settings.routing.value
                val plan = XrayConfigBuilder.buildBatchPingPlan(
                    candidates.map { DatabaseMappers.toDomain(it) },
                    options.fragment.takeIf { options.tlsFragment }, options)
                val lines = Libv2ray.measureOutboundsDelayHead(
                    plan.config, plan.tags.joinToString(","), options.network.probeUrl, timeout)
                candidates.indices
                    .mapNotNull { i -> plan.pick(i, lines)?.takeIf { it > 0L }?.let { candidates[i] to it } }
                    .minByOrNull { it.second }?.first
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the generic catch below does not swallow it. A timeout of
        // withTimeoutOrNull ends as null instead.
        throw e
    } catch (e: Exception) {
        AppLog.w(TAG, "Latency selection failed: ${e.javaClass.simpleName}")
        null
    }

    suspend fun findFastestByDownload(
        probeService: Class<out SpeedProbeService> = SpeedProbeService::class.java,
        onProgress: (Int, Int) -> Unit,
    ): ServerEntity? = withTimeoutOrNull(DOWNLOAD_SEARCH_MAX_MS) {
        // This deadline matches the outer timeout, so the loop can stop on its own and return the
        // best server so far; if withTimeoutOrNull fired first, the whole search would yield null
        // and discard that result.
        val deadline = SystemClock.elapsedRealtime() + DOWNLOAD_SEARCH_MAX_MS
        withContext(Dispatchers.IO) {
            val candidates = probeCandidates()
            val client = SpeedProbeClient(context, probeService)
            var best: ServerEntity? = null
            var bestSpeed = 0L
            candidates.forEachIndexed { index, server ->
                // Leave room to finish before the search deadline.
                val remaining = deadline - SystemClock.elapsedRealtime() - DOWNLOAD_END_MARGIN_MS
                if (remaining <= 0L) return@forEachIndexed
                onProgress(index + 1, candidates.size)
                val profile = DatabaseMappers.toDomain(server)
                val latency = measureBatchLatency(
                    client, listOf(profile), settings.routing.value,
                    minOf(REACHABILITY_MS, remaining))?.firstOrNull()
                // Servers that do not reply are skipped before any download is tried.
                if (latency == null || latency <= 0L) return@forEachIndexed
                val speed = client.download(profile, minOf(DOWNLOAD_ATTEMPT_MS, remaining))
                    ?: return@forEachIndexed
                _serverDownloadSpeeds.update { it + (server.id to speed) }
                // The comparison is strict, so a tie keeps the earlier server in probe order, and
                // a speed of 0 is never chosen.
                if (speed > bestSpeed) {
                    best = server
                    bestSpeed = speed
                }
            }
            best
        }
    }
}

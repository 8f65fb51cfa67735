/*
 * Keeps subscriptions and their servers in the Room database and chooses which server to use.
 * Importing downloads a subscription link over HTTP, trying a JSON variant first and, for managed
 * links, an authenticated API fallback. It parses the result and rewrites that subscription's
 * server rows, keeping each server's ping data and the selection across refreshes. Latency is
 * measured per server or in concurrent batches through the native core, stored, and reported
 * through a shared set of in-flight ids. Server choice can come from stored pings, a quick round
 * of fresh pings, one batch latency call, or per-server download speed. Most work runs on the IO
 * dispatcher, and selection writes run in transactions so that a server removed in the meantime is
 * not selected.
 */
package ru.brimetia.client.data

import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.room.withTransaction
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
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
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.db.DatabaseMappers
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.db.SubscriptionEntity
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.domain.AutoSelectEngine
import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.Subscription
import ru.brimetia.client.parser.SubscriptionParser
import ru.brimetia.client.service.LatencyProbeService
import ru.brimetia.client.service.SpeedProbeClient
import ru.brimetia.client.service.SpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.CoreEnv
import ru.brimetia.client.util.HeaderSanitizer
import ru.brimetia.client.util.HwidManager
import ru.brimetia.client.util.sha256Hex16

/**
 * The database, settings and HTTP client default to the process-wide instances, so getInstance
 * needs only a context; other callers can pass their own.
 */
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

        /**
         * Upper bound for the per-attempt latency timeout during download selection; a smaller
         * tuned ping timeout is used as it is.
         */
        private const val REACHABILITY_MS = 6_000L
        /**
         * Grace value passed to quickRound when findFastestServer re-measures servers.
         */
        private const val PICK_GRACE_MS = 1_500L
        /**
         * Overall budget for the download search, used both as the coroutine timeout and to derive
         * the cap deadline passed to the inner search.
         */
        private const val DOWNLOAD_SEARCH_MAX_MS = 120_000L
        /**
         * Length of each server's download window, and each server's share of the stage deadline.
         */
        private const val DOWNLOAD_ATTEMPT_MS = 5_000L
        /**
         * Added to each download probe's coroutine timeout so the client can return its reading
         * before the timeout cancels it.
         */
        private const val PROBE_REPLY_MARGIN_MS = 200L
        /**
         * Added to the ping timeout to form the wait passed to quickRound, and the outer timeout
         * of findFastestByLatency.
         */
        private const val PICK_EXTRA_WAIT_MS = 4_000L
        /**
         * Subtracted from the cap deadline so the download stage ends before the outer timeout.
         */
        private const val DOWNLOAD_END_MARGIN_MS = 500L
        /**
         * testAllServersLatency splits servers into this many concurrent chunks; for example, 10
         * servers give a chunk size of (10+2)/3 = 4, so chunks of 4, 4 and 2.
         */
        private const val PING_BATCHES = 3
        /**
         * 60 * 60 * 1000 = 3,600,000 ms, one hour, compared against a managed row's updatedAt.
         */
        private const val MANAGED_FRESH_MS = 60 * 60 * 1_000L // managed subscription re-fetch window

        // Server ids with a health test in flight, shared across instances.
        private val pingingIds = MutableStateFlow<Set<String>>(emptySet())

        /**
         * Volatile makes a fully built instance visible to threads reading outside the lock; the
         * second null check inside synchronized builds at most one instance.
         */
        @Volatile
        private var INSTANCE: SubscriptionRepository? = null

        /**
         * Holds the application context, so the singleton keeps no reference to a shorter-lived
         * context.
         */
        fun getInstance(context: Context): SubscriptionRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SubscriptionRepository(context.applicationContext).also { INSTANCE = it }
            }
        }

        /**
         * The same URL and name always give the same id, so ids survive refreshes and reordering.
         * The newline separator keeps URL "a" with name "bc" apart from URL "ab" with name "c".
         */
        internal fun stableId(subscriptionUrl: String, serverName: String): String {
            return "$subscriptionUrl\n$serverName".sha256Hex16()
        }

        // Repeated names get a "#n" suffix so every profile keeps its own id.
        internal fun stableIds(subscriptionUrl: String, servers: List<ServerProfile>): List<String> {
            val seen = HashMap<String, Int>()
            // merge stores 1 for a new name and otherwise adds 1, returning the running count.
            // Names A, A, B, A are hashed as A, A#2, B, A#3.
            return servers.map { server ->
                val occurrence = seen.merge(server.name, 1, Int::plus)!!
                val name = if (occurrence == 1) server.name else "${server.name}#$occurrence"
                stableId(subscriptionUrl, name)
            }
        }
    }

    /**
     * Scope handed to quickRound; SupervisorJob keeps one failed child from cancelling its
     * siblings.
     */
    private val pingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Observers see the same shared set from every instance, updated as single and batch pings
     * start and finish.
     */
    val pingInProgress: StateFlow<Set<String>> = pingingIds.asStateFlow()

    /**
     * Download speeds keyed by server id, filled only by download selection. Only positive speeds
     * are added, and entries are overwritten but not removed here.
     */
    private val _serverDownloadSpeeds = MutableStateFlow<Map<String, Long>>(emptyMap())
    val serverDownloadSpeeds: StateFlow<Map<String, Long>> = _serverDownloadSpeeds.asStateFlow()

    /**
     * Each read of the property asks the DAO for a new flow.
     */
    val serversFlow: Flow<List<ServerEntity>>
        get() = database.serverDao().getAllFlow()

    val subscriptionsFlow: Flow<List<SubscriptionEntity>>
        get() = database.subscriptionDao().getAllFlow()

    /**
     * Logs one line. A protocol with 5 servers, 3 of which have a positive latency, shows 3/5; a
     * missing entry counts as PING_FAILED.
     */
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
        // A known id decides the match on its own, even if names differ. Without an id, every
        // server sharing the connected name matches.
        if (serverId != null) {
            return serverId == server.id
        }
        return connected.serverName == server.name
    }

    /**
     * Returns null when the client returns no lines. Otherwise it returns one entry per profile in
     * input order, null where pick finds no reading for that index.
     */
    private suspend fun measureBatchLatency(
        client: SpeedProbeClient, profiles: List<ServerProfile>, options: RoutingOptions,
        timeoutMs: Long,
    ): List<Long?>? {
        // The fragment settings are passed only while TLS fragmentation is enabled.
        val plan = XrayConfigBuilder.buildBatchPingPlan(
            profiles, options.fragment.takeIf { options.tlsFragment }, options)
        // The client takes an absolute deadline on the elapsed-realtime clock, not a duration.
        val lines = client.ping(
            plan.config, plan.tags.joinToString(","), options.network.probeUrl,
            SystemClock.elapsedRealtime() + timeoutMs) ?: return null
        return profiles.indices.map { plan.pick(it, lines) }
    }

    // The connected server is measured through the live tunnel; everything
    // else through an isolated ping instance.
    private suspend fun measureLatency(server: ServerEntity): Long {
        try {
            // The core environment is prepared before any Libv2ray call. If the tunnel returns
            // null for the connected server, measurement falls through to the isolated path.
            CoreEnv.ensure(context)
            val options = settings.routing.value
            val timeoutMs = settings.tuning.value.pingTimeoutMs
            val connected = VpnConnectionManager.vpnState.value as? VpnState.Connected
            if (connected != null && matches(connected, server)) {
                VpnConnectionManager.measureDelay(options.network.probeUrl, timeoutMs)?.let { return it }
            }
            val plan = XrayConfigBuilder.buildPingPlan(
                DatabaseMappers.toDomain(server),
                options.fragment.takeIf { options.tlsFragment }, options)
            // A plan without groups is measured as one outbound. With groups, every tag is
            // measured and pick reduces the lines to one value, or PING_FAILED when it finds none.
            val delay = if (plan.groups.isEmpty()) {
                Libv2ray.measureOutboundDelayHead(plan.config, options.network.probeUrl, timeoutMs)
            } else {
                val lines = Libv2ray.measureOutboundsDelayHead(
                    plan.config, plan.tags.joinToString(","), options.network.probeUrl, timeoutMs)
                plan.pick(lines) ?: PING_FAILED
            }
            // Zero and negative delays become PING_FAILED, so callers only test for a positive
            // value.
            return delay.takeIf { it > 0L } ?: PING_FAILED
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the caller's scope stops; any other error counts as a
            // failed ping.
            throw e
        } catch (e: Exception) {
            return PING_FAILED
        }
    }

    private suspend fun pingAll(
        servers: List<ServerEntity>, workers: Int, storeFailure: Boolean,
    ): Map<String, Long> {
        // Starts one coroutine per server, but only workers of them measure at once; workers must
        // be at least 1, since Semaphore rejects fewer permits.
        val semaphore = Semaphore(workers)
        // coroutineScope waits for every child, and if one child throws, the others are cancelled.
        return coroutineScope {
            servers.map { server ->
                async { semaphore.withPermit { server.id to pingAndStore(server, storeFailure) } }
            }.awaitAll().toMap()
        }
    }

    private suspend fun pingAndStore(server: ServerEntity, force: Boolean): Long {
        // The id stays in the shared in-flight set until finally removes it, which also runs on
        // cancellation or error.
        pingingIds.update { it + server.id }
        return try {
            val latency = measureLatency(server)
            // Without force, a failed reading is returned but not written, so the stored value
            // stays.
            if (latency <= 0 && !force) return latency
            // NonCancellable lets a completed measurement be written even if cancellation arrives
            // now.
            withContext(NonCancellable) { database.serverDao().updatePing(server.id, latency) }
            latency
        } finally {
            pingingIds.update { it - server.id }
        }
    }

    private suspend fun pingBatch(
        servers: List<ServerEntity>, force: Boolean
    ): Map<String, Long> {
        // All ids are marked in flight before any chunk starts, and each chunk clears its own ids
        // as it finishes.
        val ids = servers.map { it.id }
        pingingIds.update { it + ids }
        return try {
            // Rounds up so there are at most PING_BATCHES chunks: 7 servers give (7+2)/3 = 3, so
            // chunks of 3, 3 and 1. coerceAtLeast(1) keeps chunked valid for an empty list, where
            // the division gives 0.
            val chunkSize = ((servers.size + PING_BATCHES - 1) / PING_BATCHES).coerceAtLeast(1)
            coroutineScope {
                servers.chunked(chunkSize).map { chunk -> async { pingChunk(chunk, force) } }.awaitAll()
            }.fold(emptyMap()) { acc, chunk -> acc + chunk }
        } finally {
            // Any ids still marked after the chunks are cleared here; removing an absent id from a
            // set changes nothing.
            pingingIds.update { it - ids.toSet() }
        }
    }

    // Measures the whole chunk in one call; falls back to per-server pings
    // when the batch plan or its measurement fails.
    private suspend fun pingChunk(
        chunk: List<ServerEntity>, storeFailure: Boolean,
    ): Map<String, Long> {
        // The ids are kept so that finally can clear them even when the chunk falls back to
        // per-server pings.
        val ids = chunk.map { it.id }
        try {
            val options = settings.routing.value
            val tuning = settings.tuning.value
            val timeoutMs = tuning.pingTimeoutMs
            val destination = options.network.probeUrl
            // A plan that cannot be built becomes null, which sends the chunk to per-server pings.
            val batchPlan = runCatching {
                XrayConfigBuilder.buildBatchPingPlan(
                    chunk.map { DatabaseMappers.toDomain(it) },
                    options.fragment.takeIf { options.tlsFragment }, options)
            }.getOrNull()
            val results = mutableMapOf<String, Long>()
            // A batch measurement that throws or returns null also leads to the fallback.
            val lines = if (batchPlan != null) runCatching {
                Libv2ray.measureOutboundsDelayHead(
                    batchPlan.config, batchPlan.tags.joinToString(","),
                    destination, timeoutMs)
            }.getOrNull() else null
            // The fallback uses the tuned parallelism and returns its own map; failures are
            // written there only when storeFailure is set.
            if (lines == null) return pingAll(
                chunk, settings.tuning.value.pingParallelism, storeFailure)
            // Lines are matched back by index, so chunk order must equal the order the plan was
            // built from.
            chunk.forEachIndexed { i, _ ->
                val latency = batchPlan!!.pick(i, lines)
                results[chunk[i].id] = latency ?: PING_FAILED
            }
            // The connected server is re-measured through the live tunnel.
            val vpn = VpnConnectionManager.vpnState.value as? VpnState.Connected
            if (vpn != null) {
                // Only the first server in the chunk that matches gets the tunnel reading; a null
                // tunnel result keeps the batch value.
                chunk.firstOrNull { matches(vpn, it) }?.id?.let { pinnedId ->
                    VpnConnectionManager.measureDelay(destination, timeoutMs)?.let {
                        results[pinnedId] = it
                    }
                }
            }
            // One updatePings call writes positive readings, plus failures when storeFailure is
            // set, and cancellation cannot interrupt it.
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
        // Servers the tunnel recently failed over from are dropped before AutoSelectEngine orders
        // the rest.
        val exclude = VpnConnectionManager.recentlyFailedOver()
        val all = database.serverDao().getAll()
            .filter { it.id !in exclude }
        return AutoSelectEngine.probeOrder(all)
    }

    private fun viaApi(fetch: (String, String) -> Subscription?): Subscription? {
        // Without a stored device token, fetch is never called.
        val deviceToken = SecureTokenStorage(context).deviceToken ?: return null
        val result = runCatching {
            // The callback receives the API subscription URL as its base and the device token for
            // the bearer header.
            fetch("${Endpoints.apiBase}/v1/subscription", deviceToken)
        }
        if (result.getOrNull() != null) {
            AppLog.i(TAG, "Subscription fetched through the API")
        }
        // An exception from fetch is logged and swallowed, so the caller just sees null.
        result.exceptionOrNull()?.let {
            AppLog.w(TAG, "Subscription through the API failed: ${it.javaClass.simpleName}: ${it.message}")
        }
        // A subscription with no servers also gives null, so the caller can move on to its next
        // fallback.
        return result.getOrNull()?.takeIf { it.servers.isNotEmpty() }
    }

    suspend fun selectBestServer(
        servers: List<ServerEntity>? = null,
    ): ServerEntity? = withContext(Dispatchers.IO) {
        // Only chooses a server; the stored selection is not changed.
        AutoSelectEngine.selectBestServer(servers ?: database.serverDao().getAll())
    }

    suspend fun selectFastestServer(
        exclude: Set<String> = emptySet(),
        singlesOnly: Boolean = false,
        remeasure: Boolean = false,
        stillWanted: () -> Boolean = { true },
    ): ServerEntity? {
        // Measuring happens before the transaction, so the database is not held during network
        // work.
        val found = findFastestServer(exclude, singlesOnly, remeasure) ?: return null
        return database.withTransaction {
            // stillWanted is checked inside the transaction, so a caller that lost interest during
            // measuring gets null and nothing is selected.
            if (!stillWanted()) return@withTransaction null
            // Null when select updates no row, so a server removed meanwhile is never returned.
            if (database.serverDao().select(found.id) > 0) found else null
        }
    }

    private suspend fun findFastestServer(
        exclude: Set<String>, singlesOnly: Boolean, remeasure: Boolean,
    ): ServerEntity? = withContext(Dispatchers.IO) {
        // Drops excluded ids and, with singlesOnly, every server whose link has a balancer.
        val servers = database.serverDao().getAll()
            .filter { it.id !in exclude && (!singlesOnly || !XrayConfigBuilder.hasBalancer(it.rawLink)) }
        if (servers.isEmpty()) return@withContext null

        // Stored readings are trusted only when every candidate is fresh.
        val now = System.currentTimeMillis()
        // One stale candidate makes the whole list re-measured. With pingFreshMs of 60,000, a
        // single server pinged 90 s ago sends every candidate to quickRound.
        val fresh = !remeasure && servers.all {
            now - it.pingedAt < settings.tuning.value.pingFreshMs
        }
        if (fresh) return@withContext AutoSelectEngine.selectBestServer(servers)

        val conditionsAt = SystemClock.elapsedRealtime()
        val ordered = AutoSelectEngine.probeOrder(servers)
        val byId = ordered.associateBy { it.id }
        val parallelism = settings.tuning.value.pingParallelism
        // Candidates go in probe order. The wait is the ping timeout plus 4,000 ms, and each probe
        // goes through pingById, which stores failures as well.
        val results = AutoSelectEngine.quickRound(
            ordered.map { it.id }, parallelism, PICK_GRACE_MS,
            settings.tuning.value.pingTimeoutMs + PICK_EXTRA_WAIT_MS, pingScope,
        ) { id -> pingById(id, byId) }
        val reachable = results.filterValues { it > 0 }
        // The lowest positive latency wins. With no replies the result is null, and
        // selectFastestServer then selects nothing.
        val chosen = reachable.minByOrNull { it.value }?.let { byId[it.key] }

        AppLog.i(
            TAG, "Auto-select: ${results.values.count { it > 0 }}/${results.size} replied " +
                "of ${servers.size} in ${SystemClock.elapsedRealtime() - conditionsAt} ms" +
                if (chosen == null) ", keeping the selected server" else ""
        )
        chosen
    }

    private suspend fun pingById(
        id: String,
        byId: Map<String, ServerEntity>,
    ): Long {
        // getValue throws for an id missing from byId.
        return pingAndStore(byId.getValue(id), true)
    }

    suspend fun selectServer(serverId: String) {
        // The number of rows changed by select is ignored, so an unknown id passes silently.
        withContext(Dispatchers.IO) { database.serverDao().select(serverId) }
    }

    suspend fun getSavedServerProfile(): ServerProfile? {
        // Reads only the stored selection and returns null when nothing is selected; nothing is
        // written.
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
            database.withTransaction {
                // When select changes no row, the requested id is gone, and the result is null
                // rather than the old selection.
                if (dao.select(requestedServerId) <= 0) null else dao.getSelectedServer()
            }
        } else {
            // With no stored selection, the first server returned by getAll is used and also saved
            // as selected.
            dao.getSelectedServer() ?: dao.getAll().firstOrNull()?.also { dao.select(it.id) }
        }
        entity?.let(DatabaseMappers::toDomain)
    }

    private fun fetch(hwid: String, url: String, header: String? = null): Pair<String, Map<String, String>>? {
        // Every request carries the device id and OS details; the OS release and model go through
        // HeaderSanitizer first.
        val builder = Request.Builder()
            .url(url)
            .header("User-Agent", "ExampleClient/2.0.0")
            .header("x-hwid", hwid)
            .header("x-device-os", "Android")
            .header("x-ver-os", HeaderSanitizer.sanitize(Build.VERSION.RELEASE))
            .header("x-device-model", HeaderSanitizer.sanitize(Build.MODEL))
        // The Authorization header is added only when a token is given, as with API fetches.
        header?.let { builder.header("Authorization", "Bearer $it") }

        // execute blocks and throws on network errors; these reach the caller. use closes the
        // response on every path.
        okHttpClient.newCall(builder.get().build()).execute().use { response ->
            if (!response.isSuccessful) {
                AppLog.w(TAG, "Subscription fetch: HTTP ${response.code}")
                // A non-2xx status gives null instead of an exception.
                return null
            }
            // Header names are lowercased with Locale.ROOT, so the device language does not affect
            // them. A repeated header keeps its last value.
            val raw = buildMap {
                for (i in 0 until response.headers.size) {
                    put(response.headers.name(i).lowercase(Locale.ROOT), response.headers.value(i))
                }
            }
            // A missing body becomes an empty string for the parser.
            return response.body?.string().orEmpty() to raw
        }
    }

    private fun fetchParsed(
        hwid: String,
        jsonUrl: String?,
        canonicalUrl: String,
        header: String? = null,
    ): Subscription? {
        // Errors and server-less results from the JSON variant are ignored; the canonical URL is
        // then fetched, and its exceptions propagate.
        if (jsonUrl != null) {
            runCatching { fetch(hwid, jsonUrl, header) }.getOrNull()?.let { raw ->
                SubscriptionParser.parse(raw.first, raw.second)
                    ?.takeIf { it.servers.isNotEmpty() }
                    ?.let { return it }
            }
        }

        // The canonical result is returned as parsed, so it may be null or have no servers.
        return fetch(hwid, canonicalUrl, header)?.let { SubscriptionParser.parse(it.first, it.second) }
    }

    /**
     * Sources are tried in order: the link, then the API for managed links, then any primary
     * result even without servers. Failure uses the primary exception, or a generic IOException.
     */
    suspend fun importSubscription(url: String, isManaged: Boolean = false): Result<Subscription> =
        withContext(Dispatchers.IO) {
            try {
                val currentDao = database.subscriptionDao()
                val old = currentDao.getByUrl(url)
                // A row already stored as managed stays managed, even when called with isManaged
                // false.
                val managedHeader = isManaged || old?.isManaged == true
                val deviceHwid = HwidManager.getHwid(context)
                // Unmanaged providers only see an id scoped to their own host
                val providerHwid = if (managedHeader) deviceHwid else {
                    val host = url.toHttpUrlOrNull()?.host.orEmpty()
                    HwidManager.scopedHwid(deviceHwid, host)
                }

                // Links with a query are fetched as they are; plain ones first try their /json variant
                val jsonUrl = if (url.contains('?')) null else url.trimEnd('/') + "/json"

                val primaryResult = runCatching { fetchParsed(providerHwid, jsonUrl, url) }
                val subscription = primaryResult.getOrNull()?.takeIf { it.servers.isNotEmpty() }
                    ?: (if (managedHeader) {
                        viaApi { baseUrl, token -> fetchParsed(providerHwid, "$baseUrl/json", baseUrl, token) }
                    } else {
                        null
                    })
                    ?: primaryResult.getOrNull()
                    ?: return@withContext Result.failure(
                        primaryResult.exceptionOrNull() ?: IOException("Subscription HTTP error"),
                    )

                // Reached when the only result left was a primary parse without servers.
                if (subscription.servers.isEmpty()) {
                    AppLog.w(TAG, "Subscription has no supported servers")
                    return@withContext Result.failure(IOException("Subscription has no supported servers"))
                }
                AppLog.i(TAG, "Subscription fetched: ${subscription.servers.size} servers")
                // The transaction makes the subscription write, server delete and server insert
                // land together.
                val id = database.withTransaction {
                    // The stored row is read again inside the transaction, so an import that ran
                    // meanwhile is updated rather than added a second time.
                    storeSubscription(subscription, url, managedHeader, database.subscriptionDao().getByUrl(url))
                }
                // The returned subscription carries the stored id and the input URL, while its
                // servers keep their parsed ids, not the stable ids written to the database.
                val resolvedServers = subscription.servers.map { server -> server.copy(subscriptionId = id) }
                val resolvedSubscription = subscription.copy(
                    id = id,
                    url = url,
                    servers = resolvedServers,
                )
                Result.success(resolvedSubscription)
            } catch (error: CancellationException) {
                // Cancellation propagates; any other exception is logged and returned as a
                // failure.
                throw error
            } catch (error: Exception) {
                AppLog.w(TAG, "Subscription import failed: ${error.javaClass.simpleName}: ${error.message}")
                Result.failure(error)
            }
        }

    /**
     * Writes the subscription row (updating an existing one in place) and replaces its servers,
     * keeping each server's ping and the selection; returns the subscription id.
     */
    private suspend fun storeSubscription(
        parsedSubscription: Subscription,
        url: String,
        managed: Boolean,
        existing: SubscriptionEntity?,
    ): Long {
        val serverDao = database.serverDao()
        // updatedAt is set to now, which syncManagedSubscription compares against
        // MANAGED_FRESH_MS.
        val normalizedSubscription = parsedSubscription.copy(
            url = url,
            isManaged = managed,
            updatedAt = System.currentTimeMillis(),
        )
        val subscriptionEntity = DatabaseMappers.toEntity(normalizedSubscription)

        val subscriptionDao = database.subscriptionDao()
        // insert returns the new row id; an existing row is updated in place and keeps its id.
        val insertedSubscriptionId = if (existing == null) {
            subscriptionDao.insert(subscriptionEntity)
        } else {
            subscriptionDao.update(
                subscriptionEntity.copy(
                    id = existing.id,
                ),
            )
            existing.id
        }

        // Old servers are read before any delete, so their ping data can be copied over.
        val oldServers = serverDao.getBySubscriptionId(insertedSubscriptionId)
        val oldServersBySubscriptionId = oldServers.associateBy { it.id }
        val fallbackIds = stableIds(
            subscriptionUrl = url,
            servers = parsedSubscription.servers,
        )
        // Old servers whose ids do not reappear are indexed by name as a second chance. Removing
        // on match uses each one at most once, and among duplicate names associateBy keeps the
        // last.
        val unmatchedOldServersByName = HashMap(oldServers.filterNot { it.id in fallbackIds }.associateBy { it.name })

        // Old servers are matched by stable id, then by name, to keep their ping data and at most one selection.
        var selectedWasImported = false
        // A server renamed from A to B gets a new stable id and no name match, so it starts with
        // ping -1 and pingedAt 0. A reordered server keeps its data.
        val preservedServers = parsedSubscription.servers.mapIndexed { index, server ->
            val source = oldServersBySubscriptionId[fallbackIds[index]]
                ?: unmatchedOldServersByName.remove(server.name)
            // Only the first parsed server mapped from a selected old row stays selected.
            val isSelected = source?.isSelected == true && !selectedWasImported
            if (isSelected) {
                selectedWasImported = true
            }

            DatabaseMappers.toEntity(
                server.copy(id = fallbackIds[index]),
                subscriptionId = insertedSubscriptionId,
                sortIndex = index,
            ).copy(
                pingMs = source?.pingMs ?: -1L,
                isSelected = isSelected,
                pingedAt = source?.pingedAt ?: 0L,
            )
        }

        // The old rows are replaced as a whole, so servers missing from the new list disappear.
        serverDao.deleteBySubscriptionId(insertedSubscriptionId)
        serverDao.insertAll(preservedServers)
        // If no server is selected anywhere, the first imported server is chosen. preservedServers
        // is non-empty because importSubscription rejects lists without servers; otherwise first()
        // would throw.
        if (serverDao.getSelectedServer() == null) {
            serverDao.select(preservedServers.first().id)
        }

        return insertedSubscriptionId
    }

    /**
     * Refreshes a managed subscription only when its cache is absent, not
     * managed, or older than [MANAGED_FRESH_MS]. [force] bypasses the TTL.
     */
    suspend fun syncManagedSubscription(
        url: String, force: Boolean = false,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        val cached = database.subscriptionDao().getByUrl(url)
        // A managed row updated 30 minutes ago is skipped unless force is set; after 61 minutes it
        // is imported again. Unmanaged rows are never treated as fresh.
        val fresh = cached?.takeIf { it.isManaged }
            ?.takeIf { System.currentTimeMillis() - it.updatedAt < MANAGED_FRESH_MS }

        // map { } drops the subscription value and keeps any failure.
        if (!force && fresh != null) Result.success(Unit)
        else importSubscription(url, isManaged = true).map { }
    }

    suspend fun refreshAllSubscriptions(): List<Result<Subscription>> = withContext(Dispatchers.IO) {
        // Imports run one after another in stored order with each row's managed flag. A failure
        // does not stop the rest, because importSubscription returns a Result.
        database.subscriptionDao().getAll().map { entity -> importSubscription(entity.url, entity.isManaged) }
    }

    suspend fun removeManagedExcept(url: String?) {
        withContext(Dispatchers.IO) {
            // The DAO call runs on IO inside a transaction.
            database.withTransaction { database.subscriptionDao().deleteManagedExcept(url) }
        }
    }

    suspend fun retainOnlyManaged(url: String?) {
        withContext(Dispatchers.IO) {
            // The DAO call runs on IO inside a transaction.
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
        // The first pass writes only positive readings.
        val first = pingBatch(servers, false)
        val suspects = servers.filter { (first[it.id] ?: PING_FAILED) <= 0 }
        // With 10 servers and 3 failures, those 3 are retried and their results written. With 0 or
        // 10 failures there is no retry, and any failures get PING_FAILED written here.
        val retried = if (suspects.isNotEmpty() && suspects.size < servers.size) {
            pingBatch(suspects, true)
        } else {
            suspects.forEach { database.serverDao().updatePing(it.id, PING_FAILED) }
            emptyMap()
        }
        // Retry values replace first-pass values for the same id.
        val results = first + retried
        logPingSummary(servers, results, retried, SystemClock.elapsedRealtime() - started)
        results
    }

    suspend fun testServerLatency(server: ServerEntity): Long = withContext(Dispatchers.IO) {
        // The result is always written, PING_FAILED included.
        pingAndStore(server, force = true)
    }

    suspend fun findFastestByLatency(): ServerEntity? = try {
        val timeout = settings.tuning.value.pingTimeoutMs
        // The whole batch is limited to the ping timeout plus 4,000 ms; running out of time gives
        // null.
        withTimeoutOrNull(PICK_EXTRA_WAIT_MS + timeout) {
            withContext(Dispatchers.IO) { fastestByLatencyBatch(timeout) }
        }
    } catch (e: CancellationException) {
        // Caller cancellation propagates; other errors are logged and give null.
        throw e
    } catch (e: Exception) {
        AppLog.w(TAG, "Latency selection failed: ${e.javaClass.simpleName}")
        null
    }

    suspend fun findFastestByDownload(
        probeService: Class<out SpeedProbeService> = SpeedProbeService::class.java,
        onProgress: (Int, Int) -> Unit,
    ): ServerEntity? = withTimeoutOrNull(DOWNLOAD_SEARCH_MAX_MS) {
        // The same budget bounds the coroutine and sets the deadline passed down, so the inner
        // stage can stop 500 ms before the outer timeout.
        val deadline = SystemClock.elapsedRealtime() + DOWNLOAD_SEARCH_MAX_MS
        withContext(Dispatchers.IO) { findFastestByDownload(probeService, onProgress, deadline) }
    }


    private suspend fun fastestByLatencyBatch(
        timeout: Long,
    ): ServerEntity? {
        // Returns null before starting the core or a probe client when no candidates remain.
        val candidates = probeCandidates()
        if (candidates.isEmpty()) return null

        CoreEnv.ensure(context)

        // use closes the probe client on every path; a null batch result makes the whole pick
        // null.
        val latencies = SpeedProbeClient(context, LatencyProbeService::class.java).use { probe ->
            measureBatchLatency(
                probe,
                candidates.map(DatabaseMappers::toDomain),
                settings.routing.value,
                timeout,
            )
        } ?: return null

        // Servers without a measured latency get -2.
        val measured = candidates.mapIndexed { i, entity ->
            entity.copy(pingMs = latencies[i] ?: PING_FAILED)
        }

        // Every candidate gets a stored value, with PING_FAILED where no reading came back.
        database.serverDao().updatePings(measured.associate { it.id to it.pingMs })
        // Chooses among the fresh readings without changing the stored selection.
        return AutoSelectEngine.selectBestServer(measured)
    }

    /**
     * "Fastest by download" selection.
     *
     * 1. Triage with delay numbers: fresh recent pings when available, otherwise a batch
     *    latency check. The resulting order comes from [AutoSelectEngine.downloadOrder].
     * 2. Measure each triaged server's download speed within its own window (at most 5 s)
     *    and keep the leader.
     * 3. The whole stage is bounded by 5 s per server, and never runs later than 500 ms
     *    before [capDeadline].
     */
    private suspend fun findFastestByDownload(
        probeService: Class<out SpeedProbeService>,
        onProgress: (done: Int, total: Int) -> Unit,
        capDeadline: Long
    ): ServerEntity? {
        val candidates = probeCandidates()
        if (candidates.isEmpty()) return null
        // candidates and domainServers share positions, and the indices in order point into both.
        val domainServers = candidates.map { DatabaseMappers.toDomain(it) }
        val routing = settings.routing.value
        CoreEnv.ensure(context)
        return SpeedProbeClient(context, probeService).use { probeClient ->
            // Per-attempt latency timeout, capped at 6 s.
            val attemptMs = minOf(REACHABILITY_MS, settings.tuning.value.pingTimeoutMs)
            // Reuse fresh recent latencies when available; otherwise measure the whole batch.
            val recent = AutoSelectEngine.recentLatencies(
                candidates, System.currentTimeMillis(), settings.tuning.value.pingFreshMs
            )
            // If there are neither recent pings nor a batch result, every entry is null and
            // downloadOrder receives only nulls.
            val latencies = recent ?: measureBatchLatency(probeClient, domainServers, routing, attemptMs)
                ?: List(domainServers.size) { null }
            val source = if (recent != null) "recent pings" else "batch latency"
            AppLog.i(
                TAG,
                "Download selection: $source ${latencies.count { it != null }}/${domainServers.size} answered"
            )
            val order = AutoSelectEngine.downloadOrder(latencies)

            currentCoroutineContext().ensureActive()
            onProgress(0, order.size)
            // For 4 servers at t = 10,000 with capDeadline 130,000: min(4 × 5,000 + 10,000,
            // 129,500) = 30,000.
            val stageDeadline = minOf(
                order.size * DOWNLOAD_ATTEMPT_MS + SystemClock.elapsedRealtime(),
                capDeadline - DOWNLOAD_END_MARGIN_MS
            )
            var best: ServerEntity? = null
            var bestSpeed = 0L
            var measured = 0
            val noSample = mutableListOf<String>()
            for ((index, server) in order.withIndex()) {
                currentCoroutineContext().ensureActive()
                val entity = candidates[server]
                // A failed measurement counts as no sample; cancellation still propagates.
                val speed = try {
                    // Each attempt builds its own config around a proxy from ApiProxy.random().
                    val proxy = ApiProxy.random()
                    val config = XrayConfigBuilder.buildForDownload(domainServers[server], proxy, routing)
                    // The window ends 5 s from now or at the stage deadline, whichever comes
                    // first. Once the deadline has passed, the timeout is 200 ms or less, and
                    // withTimeoutOrNull returns null at once for a non-positive value.
                    val windowEnd = minOf(SystemClock.elapsedRealtime() + DOWNLOAD_ATTEMPT_MS, stageDeadline)
                    // The window may end at the stage deadline; a short grace period lets the
                    // client report its result before the timeout hits.
                    withTimeoutOrNull(windowEnd - SystemClock.elapsedRealtime() + PROBE_REPLY_MARGIN_MS) {
                        probeClient.measureDownloadSpeed(config, proxy, windowEnd)
                    }
                } catch (e: CancellationException) {
                    // Cancellation propagates; any other error counts as no sample.
                    throw e
                } catch (e: Exception) {
                    null
                }
                currentCoroutineContext().ensureActive()
                // null means no sample. Zero counts as a sample but is neither published nor able
                // to become best, since bestSpeed starts at 0.
                if (speed != null) measured++ else noSample += entity.name
                if (speed != null && speed > 0) {
                    _serverDownloadSpeeds.update { it + (entity.id to speed) }
                }
                // Strictly greater, so a tie keeps the server that came earlier in download order.
                if (speed != null && speed > bestSpeed) {
                    bestSpeed = speed
                    best = entity
                }
                // Progress is reported after every attempt, including failed ones.
                onProgress(index + 1, order.size)
            }
            val missing = if (noSample.isEmpty()) "" else "; no sample: ${noSample.joinToString()}"
            AppLog.i(
                TAG,
                "Download selection: $measured/${order.size} samples, best bytesPerSecond=$bestSpeed$missing"
            )
            // Null when no positive speed was measured; the stored selection is not changed here.
            best
        }
    }
}

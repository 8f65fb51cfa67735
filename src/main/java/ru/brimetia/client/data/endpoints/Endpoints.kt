package ru.brimetia.client.data.endpoints

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.os.Build
import androidx.core.content.edit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.brimetia.client.data.Http
import ru.brimetia.client.data.api.APP_VERSION
import ru.brimetia.client.domain.model.ApiProxy
import ru.brimetia.client.util.AppLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.PublicKey
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Routes API requests over the addresses of a signed endpoint list, and asks
 * the list's mirrors for a newer list when no address answers.
 *
 * The list comes from the built-in asset or from the private
 * SharedPreferences, where fetched lists and the last working address are
 * stored.
 */
object Endpoints : EndpointRouter {

    private const val TAG = "Endpoints"
    private const val ASSET = "endpoints.json"

    /** Id of the endpoint served through the configured tunnel. */
    const val TUNNEL_ID = "tunnel"

    /**
     * The API base. The system property `brimetia.api.base` points it (and so every route) at
     * another host, such as a local stand-in for runs and tests; read at each use.
     */
    val apiBase: String get() = System.getProperty("brimetia.api.base") ?: "https://api.service.example"
    private val base get() = apiBase.toHttpUrlOrNull()
    private val keys: Map<String, PublicKey> by lazy {
        // An unparsable key string is logged and yields an empty map instead of throwing on first
        // use.
        runCatching { EndpointLists.parseKeys("k1:MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAELxQoxr2TC5IVTGEh4T7O2BrN+CPizgiYN5Ult47nAg7kjwOy3Wtj0TKYLVYXxn9vrxmrQV/FbHg0ExgcpflXcA==,k2:MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEEsZ6QxKNvQnxD+e2pbBW4FvFSj8yeps5u0TIQNYhX6seMPpSu3O2DIIMrNGiKUYqXZXezreWr6kqGyNMxefa4Q==") }
            .onFailure { AppLog.e(TAG, "Bad built-in keys: ${it.message}") }
            .getOrDefault(emptyMap())
    }
    private val selector = EndpointSelector()

    @Volatile private var prefs: SharedPreferences? = null
    @Volatile private var assets: AssetManager? = null
    @Volatile private var loaded: EndpointList? = null

    /**
     * Off until init has run and the base URL parsed.
     */
    private val enabled get() = base != null && prefs != null

    private val apiTunnel = ApiTunnel(Http.direct)

    @Volatile var preferTunnel: Boolean = false

    /** The configured API tunnel, or null when none is set. */
    var tunnel: ApiProxy?
        get() = apiTunnel.proxy
        set(value) {
            apiTunnel.proxy = value
            // Failures recorded against the old tunnel say nothing about the new one.
            selector.forget(TUNNEL_ID)
        }

    /**
     * Client per pin; unpinned addresses never get an entry. putIfAbsent
     * keeps a single client when two first uses race.
     */
    private val pinnedClients = ConcurrentHashMap<String, OkHttpClient>()

    /** Direct client with short timeouts for asking mirrors. */
    private val mirrorClient by lazy {
        Http.direct.newBuilder()
            .connectTimeout(6, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    private val lock = Any()

    private const val REFRESH_MS = 24 * 3_600_000L
    private const val MIRROR_RETRY_MS = 600_000L
    private const val MIRROR_WAIT_MS = 15_000L
    private const val PREFS = "limon_endpoints"
    private const val KEY_LIST = "list"
    private const val KEY_LAST_GOOD = "last_good"
    private const val KEY_REFRESHED_AT = "refreshed_at"

    /** Fetched lists are read up to this many bytes. */
    private const val MAX_LIST_BYTES = 64 * 1024L

    fun init(context: Context) {
        assets = context.applicationContext.assets
        prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }

    /**
     * The best list we have: the one already loaded, else the highest-seq of
     * the stored list and the built-in asset. Bad signatures and malformed
     * JSON are ignored, never fatal. Takes the lock so racing first callers
     * do not both parse.
     */
    fun list(): EndpointList? {
        loaded?.let { return it }
        synchronized(lock) {
            // Checked again under the lock because another caller may have loaded while this one
            // waited.
            loaded?.let { return it }
            // Before init nothing is cached, so a later call after init still loads.
            val assets = assets ?: return null
            val storedText = prefs?.getString(KEY_LIST, null)
            val assetText = runCatching {
                assets.open(ASSET).bufferedReader().use { it.readText() }
            }.getOrNull()
            val best = listOfNotNull(
                storedText?.let { "stored" to it },
                assetText?.let { "built-in" to it }
            ).mapNotNull { (origin, text) ->
                runCatching { EndpointLists.open(text, keys) }
                    .onFailure { e ->
                        AppLog.w(TAG, "Ignoring the $origin list: ${e.message}")
                    }
                    .getOrNull()
            }.maxByOrNull { it.seq }
            // The last working address is restored only when the list is first loaded.
            selector.lastGood = prefs?.getString(KEY_LAST_GOOD, null)
            loaded = best
            best?.let { l ->
                AppLog.i(TAG, "Endpoint list seq ${l.seq}: ${
                    l.endpoints.joinToString { e -> e.id }}")
            }
            return best
        }
    }

    internal fun hostOf(url: String): String = url.toHttpUrlOrNull()?.host ?: "?"

    /** The response body as text, or null when it is missing or over [MAX_LIST_BYTES]. */
    internal fun readLimited(response: Response): String? {
        val body = response.body ?: return null
        // An unknown length (-1) passes here; the byte count below still enforces the cap.
        if (body.contentLength() > MAX_LIST_BYTES) return null
        // Reading limit + 1 bytes is what lets an oversized body be told apart from one of exactly
        // the limit.
        val bytes = body.byteStream().use { readNBytesCompat(it, MAX_LIST_BYTES + 1) }
        if (bytes.size > MAX_LIST_BYTES) return null
        return String(bytes, Charsets.UTF_8)
    }

    /** Reads until the end of [stream] or until more than [limit] bytes are held. */
    private fun readNBytesCompat(stream: InputStream, limit: Long): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        // Stops once more than limit bytes are held, so up to one extra buffer can be read; for a
        // 64 KiB limit that is at most 65,536 + 8,192 bytes.
        while (out.size() <= limit) {
            val read = stream.read(buffer)
            if (read < 0) break
            out.write(buffer, 0, read)
        }
        return out.toByteArray()
    }

    /**
     * Treat [text] as a freshly fetched endpoint list: keep it only if the
     * signature verifies over a strictly newer seq. Takes the lock:
     * concurrent fetch paths read-compare-update the cache, and a lower seq
     * must not land on top of a newer one.
     */
    fun accept(text: String, source: String): Boolean {
        val fetched = try {
            EndpointLists.open(text, keys)
        } catch (e: EndpointListException) {
            AppLog.w(TAG, "List from $source refused: ${e.message}")
            return false
        }
        synchronized(lock) {
            // Equal seq is refused as well. list() takes the same lock again, which is allowed
            // because synchronized is reentrant.
            if (list()?.let { fetched.seq <= it.seq } == true) return false
            prefs?.edit { putString(KEY_LIST, text) }
            loaded = fetched
        }
        AppLog.i(TAG, "New endpoint list seq ${fetched.seq} from $source: ${
            fetched.endpoints.joinToString { e -> e.id }}")
        return true
    }

    override fun headers(): Map<String, String> = mapOf(
        "X-App-Version" to APP_VERSION,
        "X-Device-Brand" to Build.MANUFACTURER.orEmpty().filter { it in ' '..'~' }.take(64)
    )

    override fun candidates(): List<Endpoint> {
        // With no valid list, a single "main" entry at the base address is used.
        val ordered = list()?.endpoints ?: listOf(Endpoint("main", apiBase))
        return selector.order(apiTunnel.candidates(ordered, preferTunnel))
    }

    override fun clientFor(endpoint: Endpoint): OkHttpClient? {
        val pin = endpoint.pin
        if (endpoint.id == TUNNEL_ID) {
            val client = apiTunnel.client()
            return if (pin == null) client else PinnedTls.client(client, pin)
        }
        // Unpinned addresses outside the tunnel get no dedicated client.
        if (pin == null) return null
        return pinnedClients.getOrPut(pin) { PinnedTls.client(Http.direct, pin) }
    }

    override fun onSuccess(endpoint: Endpoint) {
        if (selector.success(endpoint.id)) {
            AppLog.i(TAG, "API reached through ${endpoint.id}")
            prefs?.edit { putString(KEY_LAST_GOOD, endpoint.id) }
        }
    }

    override fun onFailure(endpoint: Endpoint, reason: String) {
        selector.failure(endpoint.id, reason)
        AppLog.w(TAG, "API address ${endpoint.id} failed: $reason")
    }

    override fun onExhausted() = super.onExhausted()

    override fun recentlyWorked(endpoint: Endpoint) = selector.recentlyWorked(endpoint.id)

    /**
     * Only requests whose scheme, host and port match the base URL are routed.
     */
    override fun handles(url: HttpUrl): Boolean =
        enabled && base?.let { url.scheme == it.scheme && url.host == it.host && url.port == it.port } == true

    /**
     * Asks every mirror of the list, directly and through the tunnel when one
     * is set, for a newer list. Each mirror is read in at most 64 KiB.
     * Returns whether a list was accepted.
     */
    override fun refreshFromMirrors(): Boolean {
        val mirrors = list()?.mirrors ?: emptyList()
        val now = System.currentTimeMillis()
        // Nothing to ask: return before marking an attempt.
        if (mirrors.isEmpty()) return false
        synchronized(lock) {
            // At most one mirror race per 10 minutes; the stamp is set before any call, so a race
            // that finds nothing still blocks the next one.
            if (now - lastMirrorRace < MIRROR_RETRY_MS) return false
            lastMirrorRace = now
        }
        // The tunnel client gets the same short timeouts as mirrorClient; with no tunnel only the
        // direct client asks.
        val clients = listOfNotNull(mirrorClient, apiTunnel.clientOrNull()?.newBuilder()
            ?.connectTimeout(6, TimeUnit.SECONDS)
            ?.readTimeout(10, TimeUnit.SECONDS)
            ?.build())
        AppLog.i(TAG, "No API address answered; asking ${mirrors.size} mirrors")
        val accepted = AtomicBoolean(false)
        val latch = CountDownLatch(1)
        // One call per mirror per client, e.g. 3 mirrors with a tunnel set gives 6 calls; the
        // latch opens when the last of them finishes.
        val pending = AtomicInteger(mirrors.size * clients.size)
        val calls = clients.flatMap { client ->
            mirrors.map { url ->
                client.newCall(Request.Builder().url(url).get().build()).also {
                    it.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            // Calls cancelled after the wait ends are not logged as mirror
                            // failures.
                            if (!call.isCanceled()) {
                                AppLog.w(TAG, "Mirror ${hostOf(url)} failed: ${Failover.describe(e)}")
                            }
                            // Every failure counts down, so the wait ends early when all calls
                            // fail.
                            if (pending.decrementAndGet() == 0) latch.countDown()
                        }

                        override fun onResponse(call: Call, response: Response) {
                            try {
                                // Non-2xx is a failed mirror; a null read is a missing body or a list over the cap.
                                val body = response.use {
                                    if (it.isSuccessful) readLimited(it) else null
                                }
                                if (body?.let { accept(it, "mirror ${hostOf(url)}") } == true) {
                                    accepted.set(true)
                                }
                            } catch (e: IOException) {
                                if (!call.isCanceled()) {
                                    AppLog.w(TAG, "Mirror ${hostOf(url)} read failed: ${Failover.describe(e)}")
                                }
                            } finally {
                                // The first accepted list releases the wait at once and skips the
                                // decrement; the latch is already open, so the count no longer
                                // matters.
                                if (accepted.get() || pending.decrementAndGet() == 0) latch.countDown()
                            }
                        }
                    })
                }
            }
        }
        try {
            // The shared latch is the hard ceiling.
            latch.await(MIRROR_WAIT_MS, TimeUnit.MILLISECONDS)
        } finally {
            // Cancel whatever is still running.
            calls.forEach(Call::cancel)
        }
        return accepted.get()
    }

    /**
     * Starts at 0, so the first race is never throttled.
     */
    @Volatile private var lastMirrorRace = 0L

    /** Fetches a fresh list from the API, at most once a day. */
    fun refreshIfStale() {
        if (!enabled) return
        val prefs = prefs ?: return
        val now = System.currentTimeMillis()
        // A missing stamp reads as 0, so the first run always fetches. REFRESH_MS is 86,400,000
        // ms.
        if (now - prefs.getLong(KEY_REFRESHED_AT, 0) < REFRESH_MS) return
        val response = try {
            Http.client.newCall(Request.Builder().url("$apiBase/v1/endpoints").get().build()).execute()
        } catch (e: IOException) {
            AppLog.w(TAG, "Endpoint list refresh failed: ${Failover.describe(e)}")
            return
        }
        try {
            response.use {
                // Non-2xx is a failed refresh; a null read is a missing body or an over-cap list.
                val body = if (it.isSuccessful) readLimited(it) else null
                // Whether the list was accepted does not change the stamp below.
                body?.let { text -> accept(text, "API") }
                // A 404 still counts as an attempt, so the daily cadence
                // applies; transport and server errors retry sooner.
                if (it.isSuccessful || it.code == 404) {
                    prefs.edit { putLong(KEY_REFRESHED_AT, now) }
                }
            }
        } catch (e: IOException) {
            AppLog.w(TAG, "Endpoint list refresh failed: ${Failover.describe(e)}")
        }
    }

    fun publicBase(): String {
        val list = if (enabled) list() else null
        val url = list?.endpoints?.firstOrNull { it.id == selector.lastGood && it.pin == null }?.url
            ?: list?.site?.takeIf { !it.isBlank() } ?: apiBase
        return url.trimEnd('/')
    }

    fun describe(): String {
        if (!enabled) return "endpoints: off"
        val list = list() ?: return "endpoints: no valid list"
        val now = System.currentTimeMillis()
        val failed = selector.failures().entries
            .joinToString("; ") { (id, f) -> "$id ${(now - f.first) / 1000}s ago: ${f.second}" }
        val tunnel = if (tunnel != null) " + tunnel" else ""
        return "endpoints: seq ${list.seq} [${list.endpoints.joinToString { it.id }}]" +
            "$tunnel, last good ${selector.lastGood ?: "-"}${
                if (failed.isEmpty()) "" else ", failed: $failed"}"
    }

}

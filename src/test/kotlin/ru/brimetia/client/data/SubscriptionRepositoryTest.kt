/*
 * Exercises SubscriptionRepository against a local backend stub. The stub serves one active
 * account whose subscription lists two VLESS servers: "Dead", on a port that was freed again so
 * connections to it are refused, and "Live", on a ServerSocket held open for the whole test. Each
 * test imports that subscription first, then checks storage, selection, latency pings, favourites,
 * replacement by the account's managed subscription, and the probe-service paths. Calls that go
 * through the probe services run on an IO coroutine while the main looper is pumped, because the
 * services answer on that looper.
 */
package ru.brimetia.client.data

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.resetSingletons
import ru.brimetia.client.service.LatencyProbeService
import ru.brimetia.client.service.ServersSpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.startBackend
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
class SubscriptionRepositoryTest {
    /**
     * Robolectric application context; the repository, settings and account singletons used below
     * are all obtained from it.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub
    /**
     * Stays listening until stop, so a TCP connect to the "Live" server succeeds and its latency
     * comes out positive.
     */
    private lateinit var live: ServerSocket
    private lateinit var repo: SubscriptionRepository
    /**
     * A getter rather than a value because stub is only assigned in start; "subtoken" is the token
     * of the account added there.
     */
    private val url get() = "${stub.baseUrl}/sub/subtoken"

    @Before
    fun start() {
        stub = startBackend()
        live = ServerSocket(0)
        // Takes a free port and releases it at once, so nothing listens there and probes of "Dead"
        // fail with a refused connection.
        val deadPort = ServerSocket(0).use { it.localPort }
        // Added before "Live", so Dead is first in the subscription and is the one import selects.
        stub.servers += Server("Dead", "vless", "127.0.0.1", deadPort, "5783a3e7-e373-51cd-8642-c83782b807c5")
        stub.servers += Server("Live", "vless", "127.0.0.1", live.localPort, "5783a3e7-e373-51cd-8642-c83782b807c6")
        // The account behind the subscription URL, marked active before any test runs.
        stub.accounts += Account("ABCDEFGHJKMN", "subtoken").apply { state = "active" }
        // The same repository instance is used for every call in a test.
        repo = SubscriptionRepository.getInstance(app)
    }

    @After
    fun stop() {
        // Puts the shared VPN connection state back to disconnected so the next test starts from
        // it.
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        live.close()
        // Cleared so no later test keeps reaching the stub that was just stopped.
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Snapshot of the stored servers: first takes the flow's current list and returns.
     */
    private fun servers() = runBlocking { repo.serversFlow.first() }
    /**
     * single fails the test if the name is missing or appears twice.
     */
    private fun server(name: String) = servers().single { it.name == name }
    /**
     * getOrThrow makes a failed import fail the test with its own cause.
     */
    private fun import() = runBlocking { repo.importSubscription(url).getOrThrow() }

    /** Runs [block] off the main thread while the main looper, which the probe services answer on, turns. */
    private fun <T> idling(block: suspend () -> T): T {
        // The block runs on IO so the test thread stays free to pump the main looper below;
        // blocking that thread would keep the probe service's replies from ever being delivered.
        val run = CoroutineScope(Dispatchers.IO).async { block() }
        // Waiting is capped at 30 seconds, after which the assertion in the loop fails the test.
        val deadline = System.currentTimeMillis() + 30_000
        while (!run.isCompleted) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // Delivers whatever is queued on the main looper, such as replies from the bound probe
            // service.
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        // run has completed, so await returns at once and rethrows any exception the block threw.
        return runBlocking { run.await() }
    }

    private fun registerProbe(service: Class<out android.app.Service>) {
        // Creates a real instance of the service through Robolectric and takes the binder its
        // onBind returns.
        val binder = Robolectric.buildService(service).create().get().onBind(Intent())
        // Makes bindService for this component hand back that binder, so the repository talks to
        // the service in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), binder)
    }

    @Test
    fun importStoresTheSubscriptionAndItsServersAndSelectsTheFirst() {
        val imported = import()
        // The returned subscription carries its servers in the order the stub lists them.
        assertEquals(listOf("Dead", "Live"), imported.servers.map { it.name })
        val stored = runBlocking { repo.subscriptionsFlow.first() }.single()
        // The title comes from what the stub answers for the subscription.
        assertEquals(url to "Stand-in", stored.url to stored.title)
        // Both servers belong to the stored subscription, and only the first, Dead, is selected.
        assertEquals(listOf(stored.id to true, stored.id to false), servers().map { it.subscriptionId to it.isSelected })
        // The selected profile follows that flag even though Dead cannot be reached.
        assertEquals("Dead", runBlocking { repo.getSelectedServerProfile() }?.name)
    }

    @Test
    fun reimportKeepsTheSelectionAndThePings() {
        val id = import().id
        // Live is selected and then measured; the ping is a real connect to the open socket.
        val ping = runBlocking { repo.selectServer(server("Live").id); repo.testServerLatency(server("Live")) }
        assertTrue(ping > 0)
        // A third server appears in the stub, so the reimport has to add it; it is never pinged
        // here.
        stub.servers += Server("New", "trojan", "127.0.0.1", 9, "secret")
        val again = import()

        // Importing the same URL again updates the stored subscription instead of adding a second
        // one.
        assertEquals(id, again.id)
        assertEquals(listOf("Dead", "Live", "New"), servers().map { it.name })
        // Dead was never measured and New is new, so both hold -1; Live keeps the ping measured
        // before the reimport.
        assertEquals(listOf(-1L, ping, -1L), servers().map { it.pingMs })
        // The selection made before the reimport survives instead of going back to the first
        // server.
        assertEquals(listOf("Live"), servers().filter { it.isSelected }.map { it.name })
    }

    @Test
    fun pingAllStoresEveryLatencyAndTheBestServerIsSelected() {
        import()
        // Measures every stored server and returns a map from server id to ping.
        val pings = runBlocking { repo.testAllServersLatency() }
        assertTrue(pings.getValue(server("Live").id) > 0)
        // A refused connection is stored as PING_FAILED, not as the unmeasured -1.
        assertEquals(SubscriptionRepository.PING_FAILED, pings[server("Dead").id])
        // The returned map equals what was stored for every server.
        assertEquals(pings, servers().associate { it.id to it.pingMs })

        // Fresh pings pick the best; a forced round measures again (quickRound) and picks it too.
        assertEquals("Live", runBlocking { repo.selectFastestServer() }?.name)
        assertTrue(server("Live").isSelected)
        // Selecting Dead by hand gives the remeasuring call something to move back.
        runBlocking { repo.selectServer(server("Dead").id) }
        // With remeasure the stored pings are not reused; a new round is run and Live is still
        // chosen and selected.
        assertEquals("Live", runBlocking { repo.selectFastestServer(remeasure = true) }?.name)
        assertTrue(server("Live").isSelected)
    }

    @Test
    fun selectServerMovesTheSelectionAndAnUnknownIdSelectsNothing() {
        import()
        runBlocking { repo.selectServer(server("Live").id) }
        // The saved profile is the one just selected.
        assertEquals("Live", runBlocking { repo.getSavedServerProfile() }?.name)
        // An unknown id gives null and leaves the selection as it was, as the next line checks.
        assertNull(runBlocking { repo.getSelectedServerProfile("missing") })
        assertEquals(listOf(false, true), servers().map { it.isSelected })
    }

    @Test
    fun favouriteIsToggledAndKept() {
        import()
        val id = server("Live").id
        // Favourites are kept in SettingsRepository as a set of server ids.
        SettingsRepository.getInstance(app).toggleFavoriteServer(id)
        // Drops the cached singletons, so the next getInstance rebuilds its state and shows
        // whether the toggle was persisted.
        resetSingletons()
        assertEquals(setOf(id), SettingsRepository.getInstance(app).favoriteServers.value)
        SettingsRepository.getInstance(app).toggleFavoriteServer(id)
        // Toggling the same id again removes it.
        assertEquals(emptySet<String>(), SettingsRepository.getInstance(app).favoriteServers.value)
    }

    @Test
    fun newAccountSubscriptionReplacesTheOthers() {
        import()
        val account = AccountRepository.getInstance(app)
        // Registering a device makes the stub create a second account for it.
        runBlocking { account.registerDevice().getOrThrow() }
        // Finds that account by the device token the repository now holds.
        val own = stub.accounts.single { a -> a.devices.any { it.token == account.deviceToken() } }
        // Activated on the stub side so refreshMe reports a subscription URL.
        own.state = "active"
        runBlocking { account.refreshMe().getOrThrow() }
        val first = account.accountState.value.subscriptionUrl!!
        // The account's link is stored next to the subscription the user imported.
        assertEquals(setOf(url, first), runBlocking { repo.subscriptionsFlow.first() }.map { it.url }.toSet())

        // A re-issued link is a new managed subscription: the old one and the user's own go.
        runBlocking { account.reissueSubscription().getOrThrow() }
        // Link after the reissue; it must differ from the first one.
        val second = account.accountState.value.subscriptionUrl!!
        assertTrue(second != first)
        // Only the reissued subscription remains, and it is flagged managed.
        assertEquals(listOf(second to true), runBlocking { repo.subscriptionsFlow.first() }.map { it.url to it.isManaged })
        // Two servers again: the stub serves the same server list under the new link.
        assertEquals(2, servers().size)
    }

    @Test
    fun fastestByLatencyMeasuresThroughTheProbeServiceAndStoresThePings() {
        import()
        // findFastestByLatency binds LatencyProbeService, so that service must be registered for
        // bindService first.
        registerProbe(LatencyProbeService::class.java)
        assertEquals("Live", idling { repo.findFastestByLatency() }?.name)
        // Dead's refused connect is stored as failed and Live gets a real latency.
        assertEquals(SubscriptionRepository.PING_FAILED, server("Dead").pingMs)
        assertTrue(server("Live").pingMs > 0)
    }

    @Test
    fun speedTestOfEveryServerDownloadsThroughItsProbeServiceSkipsTheRefusingOneAndClosesIt() {
        // A 2,000,000-byte body, long enough for the download probe to measure.
        val body = ByteArray(2_000_000)
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // The content length is sent before the body, which is then written in full.
            createContext("/down") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
            start()
        }
        // Points the download probe at the local server; cleared again in the finally block.
        System.setProperty("brimetia.probe.download", "http://127.0.0.1:${http.address.port}/down")
        try {
            import()
            registerProbe(ServersSpeedProbeService::class.java)
            // Each progress callback is recorded as a (done, total) pair.
            val progress = mutableListOf<Pair<Int, Int>>()
            val best = idling { repo.findFastestByDownload(ServersSpeedProbeService::class.java) { d, t -> progress += d to t } }

            // The server that refuses connections gets no speed.
            assertEquals(setOf(server("Live").id), repo.serverDownloadSpeeds.value.keys)
            assertEquals("Live", best?.name)
            // Progress is reported once before the first server and once after each: 0, 1 and 2 of
            // 2.
            assertEquals(listOf(0 to 2, 1 to 2, 2 to 2), progress)
            // The connection to the speed probe service was unbound after the run.
            assertEquals(1, shadowOf(app).unboundServiceConnections.size)
        } finally {
            System.clearProperty("brimetia.probe.download")
            http.stop(0)
        }
    }
}

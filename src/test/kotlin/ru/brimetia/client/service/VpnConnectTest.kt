/*
 * Robolectric tests that drive the VPN service end to end against a local backend stub. They cover
 * connect and disconnect, remote commands, reconnects after settings changes, the kill switch,
 * tunnel-check failover, traffic stats, the quick settings tile and latency probing. Setup imports
 * the stub's subscription, whose two servers point at two local ServerSockets, so closing a socket
 * takes a server down. A test calls VpnConnectionManager, deliver passes the started intent to one
 * shared BrimeTiaService controller, and waitFor polls the shared state while running main-looper
 * work. ShadowVpnBuilder supplies the TUN and records its routes.
 */
package ru.brimetia.client.service

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVpnService
import ru.brimetia.client.data.Http
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.data.endpoints.ApiTunnel
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.domain.model.RoutingMode
import ru.brimetia.client.ui.startBackend
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnConnectTest {
    private lateinit var stub: BackendStub
    /**
     * These are bound to free ports, each becomes a server's port, and closing one makes that
     * server stop answering.
     */
    private lateinit var sockets: List<ServerSocket>
    private lateinit var first: ServerEntity
    private lateinit var second: ServerEntity
    /**
     * Created on the first delivery and reused for later intents; it is destroyed in stop, or set
     * to null by a test that destroys it itself.
     */
    private var service: ServiceController<BrimeTiaService>? = null
    /**
     * Incremented on each delivery, so every onStartCommand gets a new start id.
     */
    private var startId = 0
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val settings get() = SettingsRepository.getInstance(app)

    @Before
    fun start() {
        stub = startBackend()
        sockets = List(2) { ServerSocket(0) }
        listOf("First", "Second").forEachIndexed { i, name ->
            stub.servers += Server(name, "vless", "127.0.0.1", sockets[i].localPort, "5783a3e7-e373-51cd-8642-c83782b807c$i")
        }
        // An active account that owns the token used in the import URL below.
        stub.accounts += Account("ABCDEFGHJKMN", "subtoken").apply { state = "active" }
        val servers = runBlocking {
            // getOrThrow fails the setup if the import fails, before any server is looked up.
            SubscriptionRepository.getInstance(app).importSubscription("${stub.baseUrl}/sub/subtoken").getOrThrow()
            AppDatabase.getInstance(app).serverDao().getAll()
        }
        first = servers.single { it.name == "First" }
        second = servers.single { it.name == "Second" }
    }

    @After
    fun stop() {
        // The service is destroyed first, then the shared state is set back to Disconnected, so
        // the next test does not start from this one's state.
        service?.destroy()
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        sockets.forEach { it.close() }
        // Clears the API base property so it does not carry into later tests.
        System.clearProperty("brimetia.api.base")
    }

    /**
     * Polls for up to 15 s. Each round runs pending main-looper work, then sleeps 20 ms, and a
     * timeout fails with the current VPN state in the message.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out waiting for $what: ${VpnConnectionManager.vpnState.value}", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Hands the intent the app last started to the VPN service, creating the service when none runs. */
    private fun deliver(): BrimeTiaService {
        // nextStartedService takes the intent off the queue, unlike peekNextStartedService, so
        // each intent is delivered once.
        val intent = shadowOf(app).nextStartedService
        val running = service ?: Robolectric.buildService(BrimeTiaService::class.java, intent).create().also { service = it }
        // onStartCommand is called directly, with a fresh start id each time.
        running.get().onStartCommand(intent, 0, ++startId)
        return running.get()
    }

    private fun connected(server: ServerEntity = first): BrimeTiaService {
        VpnConnectionManager.connect(app, server.id)
        val running = deliver()
        // The wait is for Connected on this server's id, so a Connected state for another server
        // does not pass.
        waitFor("Connected") { (VpnConnectionManager.vpnState.value as? VpnState.Connected)?.serverId == server.id }
        return running
    }

    /** A GET through the local http inbound of the running core's config, with its credentials. */
    private fun fetchThroughTunnel(): Int = ApiTunnel(Http.direct).apply { proxy = Endpoints.tunnel }.client()
        .newCall(Request.Builder().url("${stub.baseUrl}/health").build()).execute().use { it.body!!.string(); it.code }

    private fun remoteConfig(json: String) {
        stub.config = json
        // Sets the config the stub serves, then refreshes the repository from it before returning.
        runBlocking { RemoteConfigRepository.getInstance(app).refresh(null, force = true) }
    }

    @Test
    fun connectGoesConnectingThenConnectedWithTheCoreRunningTheBuiltConfig() {
        VpnConnectionManager.connect(app, first.id)
        // connect sets Connecting at once, before any service has run.
        assertTrue(VpnConnectionManager.vpnState.value is VpnState.Connecting)
        // peek leaves the intent queued, so deliver still receives it.
        val intent = shadowOf(app).peekNextStartedService()
        assertEquals(BrimeTiaService.ACTION_CONNECT, intent.action)
        assertEquals(first.id, intent.getStringExtra(BrimeTiaService.EXTRA_SERVER_ID))
        val running = deliver()
        waitFor("Connected") { VpnConnectionManager.vpnState.value is VpnState.Connected }
        assertEquals("First", (VpnConnectionManager.vpnState.value as VpnState.Connected).serverName)
        assertNotNull(shadowOf(running).lastForegroundNotification)
        assertNotNull(VpnConnectionManager.controller)
        // The core serves the config's local inbound with the credentials the service built it with.
        assertEquals(200, fetchThroughTunnel())
    }

    @Test
    fun disconnectStopsTheCoreAndTheService() {
        val running = connected()
        // Kept so the test can check after the disconnect that this core no longer answers.
        val core = VpnConnectionManager.controller!!
        VpnConnectionManager.disconnect(app)
        assertEquals(BrimeTiaService.ACTION_DISCONNECT, shadowOf(app).peekNextStartedService().action)
        deliver()
        waitFor("Disconnected") { VpnConnectionManager.vpnState.value is VpnState.Disconnected }
        assertNull(VpnConnectionManager.controller)
        // The stopped core throws IllegalStateException when queried.
        assertThrows(IllegalStateException::class.java) { core.queryAllOutboundTrafficStats() }
        assertTrue(shadowOf(running).isStoppedBySelf)
        service!!.destroy().also { service = null }
        // Once the service is destroyed, the disconnecting flag is clear again.
        assertFalse(VpnConnectionManager.disconnecting)
    }

    @Test
    fun disconnectReachingAServiceThatIsNotRunningLeavesLaterConnectsPossible() {
        // No service is running yet, so deliver creates one just to receive the disconnect.
        VpnConnectionManager.disconnect(app)
        val running = deliver()
        waitFor("the service to stop itself") { shadowOf(running).isStoppedBySelf }
        service!!.destroy().also { service = null }
        assertFalse(VpnConnectionManager.disconnecting)
        // connect still queues a CONNECT afterwards, so the disconnect left nothing behind that
        // blocks it.
        VpnConnectionManager.connect(app)
        assertEquals(BrimeTiaService.ACTION_CONNECT, shadowOf(app).nextStartedService.action)
    }

    @Test
    fun remoteDisconnectCommandEndsTheConnection() {
        // The command revision is 1 before connecting; raising it to 2 while connected makes the
        // refresh start ACTION_REMOTE_DISCONNECT.
        remoteConfig("""{"commands":{"disconnect_rev":1}}""")
        connected()
        remoteConfig("""{"commands":{"disconnect_rev":2}}""")
        assertEquals(BrimeTiaService.ACTION_REMOTE_DISCONNECT, shadowOf(app).peekNextStartedService().action)
        deliver()
        waitFor("Disconnected") { VpnConnectionManager.vpnState.value is VpnState.Disconnected }
        assertNull(VpnConnectionManager.controller)
    }

    @Test
    fun settingsChangeReconnectsOnANewCore() {
        connected()
        val before = VpnConnectionManager.controller!!
        // Any routing mode other than the current one, so the setting really changes.
        settings.setRoutingMode(RoutingMode.values().first { it != settings.routing.value.mode })
        VpnConnectionManager.reconnectIfActive(app)
        deliver()
        waitFor("a new core") {
            // The !== check requires a different controller object, since a bare Connected state
            // would already hold with the old core.
            VpnConnectionManager.vpnState.value is VpnState.Connected && VpnConnectionManager.controller !== before
        }
        assertEquals(first.id, (VpnConnectionManager.vpnState.value as VpnState.Connected).serverId)
        // The replaced core was stopped, not reused.
        assertThrows(IllegalStateException::class.java) { before.queryAllOutboundTrafficStats() }
    }

    @Test
    fun killSwitchKeepsTrafficBlockedAfterAFailureUntilTurnedOff() {
        // The LAN exception is off, so the routes must cover every address.
        settings.setKillSwitchLan(false)
        settings.setKillSwitch(true)
        // An unknown server id makes the connect fail, which with the kill switch on leaves a
        // blocked Error.
        VpnConnectionManager.connect(app, "no-such-server")
        val running = deliver()
        waitFor("a blocked error") { (VpnConnectionManager.vpnState.value as? VpnState.Error)?.blocked == true }
        // Every address goes into the TUN, which stays up with no core behind it.
        assertEquals(listOf("0.0.0.0/0", "0:0:0:0:0:0:0:0/0"), ShadowVpnBuilder.routes)
        settings.setKillSwitch(false)
        // No intent is delivered here: turning the setting off is enough for the running service
        // to lift the block and stop itself.
        waitFor("the block lifted") { (VpnConnectionManager.vpnState.value as? VpnState.Error)?.blocked == false }
        assertTrue(shadowOf(running).isStoppedBySelf)
    }

    @Test
    fun serverGoingDownFailsTheTunnelChecksOverToTheNextServer() {
        // Tunnel checks probe the stub's health URL.
        remoteConfig("""{"network":{"probe_urls":["${stub.baseUrl}/health"]}}""")
        val running = connected()
        // Past the core's warm-up.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30))
        runBlocking {
            // checkTunnelBody runs one check directly instead of waiting for the service's
            // schedule; with the server up, this first check passes.
            running.checkTunnelBody(0, "test")
            assertEquals(true, VpnConnectionManager.lastTunnelCheck.value?.ok)
            // The first server stops listening: checks through the core no longer get an answer.
            sockets[0].close()
            running.checkTunnelBody(0, "test")
            assertEquals(false, VpnConnectionManager.lastTunnelCheck.value?.ok)
            // The second failed check in a row makes the service fail over to the second server.
            running.checkTunnelBody(0, "test")
        }
        waitFor("failover") { (VpnConnectionManager.vpnState.value as? VpnState.Connected)?.serverId == second.id }
        // The Connected state names the server it switched away from.
        assertEquals(first.id, (VpnConnectionManager.vpnState.value as VpnState.Connected).autoSwitchedFromId)
    }

    @Test
    fun statsPollingUpdatesSpeedAndSessionTraffic() {
        connected()
        // Sends traffic through the core so the stats poll has bytes to report.
        fetchThroughTunnel()
        waitFor("traffic") {
            // The poll must raise both the session traffic and the speed above zero.
            VpnConnectionManager.sessionTraffic.value.second > 0 && VpnConnectionManager.speed.value.second > 0
        }
    }

    @Test
    fun tileTogglesTheConnection() {
        // A null prepare result means the VPN permission is already granted, so the tile can
        // connect without asking.
        ShadowVpnService.setPrepareResult(null)
        val tile = Robolectric.buildService(BrimeTiaTileService::class.java).create().get()
        tile.onStartListening()
        // Runs the tile's posted state update before the state is read.
        ShadowLooper.idleMainLooper()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
        tile.onClick()
        assertEquals(BrimeTiaService.ACTION_CONNECT, shadowOf(app).peekNextStartedService().action)
        deliver()
        waitFor("Connected") { VpnConnectionManager.vpnState.value is VpnState.Connected }
        ShadowLooper.idleMainLooper()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        // The second click, made while connected, sends the disconnect to the same service.
        tile.onClick()
        deliver()
        waitFor("Disconnected") { VpnConnectionManager.vpnState.value is VpnState.Disconnected }
    }

    @Test
    fun latencyProbeAnswersEachServerThroughTheProbeService() {
        val probe = Robolectric.buildService(LatencyProbeService::class.java).create().get()
        // Binding to LatencyProbeService now returns this probe's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, LatencyProbeService::class.java), probe.onBind(Intent()),
        )
        // The second server no longer answers, so only the first can get a latency.
        sockets[1].close()
        // The probe service answers on the main looper, which waitFor runs.
        val fastest = CoroutineScope(Dispatchers.IO).async { SubscriptionRepository.getInstance(app).findFastestByLatency() }
        waitFor("the probe") { fastest.isCompleted }
        // The first server is reported as the fastest.
        assertEquals(first.id, runBlocking { fastest.await() }?.id)
        val pings = runBlocking { AppDatabase.getInstance(app).serverDao().getAll() }.associate { it.id to it.pingMs }
        // The stored pings are positive for the answering server and zero or below for the closed
        // one.
        assertTrue(pings.getValue(first.id) > 0)
        assertTrue(pings.getValue(second.id) <= 0)
    }
}

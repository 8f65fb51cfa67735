/*
 * Robolectric tests of MainViewModel against a local backend stub. Signing in with an account key
 * imports that account's subscription, and a refresh imports servers added since. Selecting a
 * server while connected reconnects the service to it. The fastest-connection flow connects the
 * speed-test winner or, when the test is skipped, the latency winner. Servers point at local
 * ServerSockets, and service intents come from the app's started-service queue. The backend,
 * sockets and system properties are reset after each test.
 */
package ru.brimetia.client.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVpnService
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.service.BrimeTiaService
import ru.brimetia.client.service.LatencyProbeService
import ru.brimetia.client.service.ShadowVpnBuilder
import ru.brimetia.client.service.SpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class MainViewModelTest {
    private lateinit var stub: BackendStub
    /**
     * Two free local ports: Near uses the first, and tests that need Far add it on the second.
     */
    private val proxies = List(2) { ServerSocket(0) }
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        stub = startBackend()
        stub.accounts += Account("ABCDEFGHJKMN", "subtoken").apply { state = "active" }
        stub.servers += server("Near", proxies[0])
    }

    @After
    fun stop() {
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        proxies.forEach { it.close() }
        // Clears the system properties used here so they do not carry into later tests.
        System.clearProperty("brimetia.api.base")
        System.clearProperty("brimetia.probe.download")
    }

    /**
     * Every server built here gets the same final string; name and port tell them apart.
     */
    private fun server(name: String, socket: ServerSocket) =
        Server(name, "vless", "127.0.0.1", socket.localPort, "5783a3e7-e373-51cd-8642-c83782b807c5")

    /**
     * The same polling as in VpnConnectTest, but with a 20 s deadline.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out waiting for $what: ${VpnConnectionManager.vpnState.value}", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun servers(): List<ServerEntity> = runBlocking { AppDatabase.getInstance(app).serverDao().getAll() }

    /** Signs in with the stand-in account's key, as the key login dialog does through the view model. */
    private fun signedIn(vm: MainViewModel) {
        // The first start's registration and account refresh end first, as they would for a user.
        runBlocking { vm.account.registerDevice() }
        // The key is given with dashes and must still match the stub's undashed ABCDEFGHJKMN
        // account.
        assertTrue(runBlocking { vm.account.restoreAccount("ABCD-EFGH-JKMN") }.isSuccess)
        // The subscription reaches the database after the login returns, so the test waits for
        // servers to appear.
        waitFor("the account's subscription") { servers().isNotEmpty() }
    }

    private fun nextConnect(): Intent {
        var intent: Intent? = null
        // Takes intents off the queue until one is a CONNECT, dropping any other started intents
        // before it.
        waitFor("a CONNECT") { intent = shadowOf(app).nextStartedService; intent?.action == BrimeTiaService.ACTION_CONNECT }
        return intent!!
    }

    @Test
    fun loginImportsTheAccountSubscriptionAndRefreshImportsItAgain() {
        val vm = MainViewModel(app)
        signedIn(vm)
        assertEquals(listOf("Near"), servers().map { it.name })
        // Far is added after the login import, so only the refresh can bring it in.
        synchronized(stub) { stub.servers += server("Far", proxies[1]) }
        // refreshSubscriptions reports success, and the database then holds both servers.
        assertTrue(runBlocking { vm.refreshSubscriptions() })
        assertEquals(listOf("Far", "Near"), servers().map { it.name }.sorted())
    }

    @Test
    fun selectingAServerWhileConnectedReconnectsTheServiceToIt() {
        synchronized(stub) { stub.servers += server("Far", proxies[1]) }
        val vm = MainViewModel(app)
        signedIn(vm)
        val near = servers().single { it.name == "Near" }
        val far = servers().single { it.name == "Far" }
        // Marks Near as selected, so connect without an id picks it.
        runBlocking { AppDatabase.getInstance(app).serverDao().select(near.id) }
        VpnConnectionManager.connect(app)
        // The service is built with the CONNECT intent and started with start id 1.
        val service = Robolectric.buildService(BrimeTiaService::class.java, nextConnect()).create().startCommand(0, 1)
        waitFor("Connected to Near") { (VpnConnectionManager.vpnState.value as? VpnState.Connected)?.serverName == "Near" }

        // selectServer while connected queues a new CONNECT, given to the same service with start
        // id 2.
        vm.selectServer(far.id)
        service.get().onStartCommand(nextConnect(), 0, 2)
        waitFor("Connected to Far") { (VpnConnectionManager.vpnState.value as? VpnState.Connected)?.serverName == "Far" }
        // Exactly one server stays selected, and it is Far.
        assertTrue(servers().single { it.isSelected }.id == far.id)
        service.destroy()
    }

    @Test
    fun fastestConnectConnectsTheMeasuredWinnerOrTheLatencyWinnerWhenSkipped() {
        // A server nobody answers for: the latency fallback can't pick it.
        val closed = ServerSocket(0).also { it.close() }
        // The socket is already closed, so nothing listens at that port.
        synchronized(stub) { stub.servers += server("Dead", closed) }
        val sample = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Answers every path with 2 000 000 zero bytes, the sample the speed test downloads.
            createContext("/") { it.sendResponseHeaders(200, 2_000_000); it.responseBody.write(ByteArray(2_000_000)); it.close() }
            start()
        }
        // Points the speed test at the local sample server; stop clears this property.
        System.setProperty("brimetia.probe.download", "http://127.0.0.1:${sample.address.port}/sample")
        // Both probe services run in-process, with their binders registered for bindService.
        for (probe in listOf(SpeedProbeService::class.java, LatencyProbeService::class.java)) {
            val binder = Robolectric.buildService(probe).create().get().onBind(Intent())
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, probe), binder)
        }
        // The user has allowed the VPN.
        ShadowVpnService.setPrepareResult(null)
        try {
            val vm = MainViewModel(app)
            signedIn(vm)
            // Both servers give the sample (the stand-in core fetches it directly), so either may win.
            vm.connectToFastest()
            // The CONNECT must name one of the imported servers.
            assertTrue(nextConnect().getStringExtra(BrimeTiaService.EXTRA_SERVER_ID) in servers().map { it.id })
            waitFor("the selection to end") { vm.fastestConnection.value == null }

            // No service received the CONNECT, so the state is reset by hand before the second
            // round.
            VpnConnectionManager.updateState(VpnState.Disconnected)
            vm.connectToFastest()
            // Skipping the speed test falls back to latency, where only Near answers.
            vm.skipFastestSpeedTest()
            assertEquals(servers().single { it.name == "Near" }.id, nextConnect().getStringExtra(BrimeTiaService.EXTRA_SERVER_ID))
            waitFor("the selection to end") { vm.fastestConnection.value == null }
            // No further intent follows that single CONNECT.
            assertNull(shadowOf(app).nextStartedService)
        } finally {
            // Stops the sample server even when an assertion fails.
            sample.stop(0)
        }
    }
}

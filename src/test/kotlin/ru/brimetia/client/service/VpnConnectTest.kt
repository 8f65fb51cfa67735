package ru.brimetia.client.service

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.resetSingletons
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Server

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class])
class VpnConnectTest {
    private lateinit var stub: BackendStub
    private lateinit var proxyServer: ServerSocket
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        resetSingletons()
        stub = BackendStub.start()
        System.setProperty("brimetia.api.base", stub.baseUrl)
        proxyServer = ServerSocket(0)
        stub.servers += Server("Local", "vless", "127.0.0.1", proxyServer.localPort, "5783a3e7-e373-51cd-8642-c83782b807c5")
        stub.accounts += Account("ABCDEFGHJKMN", "subtoken").apply { state = "active" }
    }

    @After
    fun stop() {
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        proxyServer.close()
        System.clearProperty("brimetia.api.base")
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what: ${VpnConnectionManager.vpnState.value}", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test
    fun connectReachesTheServiceWhichStartsTheCoreThenDisconnectEndsIt() {
        val imported = runBlocking {
            SubscriptionRepository.getInstance(app).importSubscription("${stub.baseUrl}/sub/subtoken")
        }
        assertEquals(1, imported.getOrThrow().servers.size)

        VpnConnectionManager.connect(app)
        assertTrue(VpnConnectionManager.vpnState.value is VpnState.Connecting)
        val connect = shadowOf(app).nextStartedService
        assertEquals(BrimeTiaService.ACTION_CONNECT, connect.action)
        val service = Robolectric.buildService(BrimeTiaService::class.java, connect).create().startCommand(0, 1)
        waitFor("Connected") { VpnConnectionManager.vpnState.value is VpnState.Connected }
        assertEquals("Local", (VpnConnectionManager.vpnState.value as VpnState.Connected).serverName)
        assertNotNull(VpnConnectionManager.controller)

        VpnConnectionManager.disconnect(app)
        val disconnect = shadowOf(app).nextStartedService
        service.get().onStartCommand(disconnect, 0, 2)
        waitFor("Disconnected") { VpnConnectionManager.vpnState.value is VpnState.Disconnected }
        service.destroy()
        assertFalse(VpnConnectionManager.disconnecting)
    }

    @Test
    fun disconnectReachingAServiceThatIsNotRunningLeavesLaterConnectsPossible() {
        VpnConnectionManager.disconnect(app)
        val service = Robolectric.buildService(BrimeTiaService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1)
        waitFor("the service to stop itself") { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()
        assertFalse(VpnConnectionManager.disconnecting)
        VpnConnectionManager.connect(app)
        assertEquals(BrimeTiaService.ACTION_CONNECT, shadowOf(app).nextStartedService.action)
    }
}

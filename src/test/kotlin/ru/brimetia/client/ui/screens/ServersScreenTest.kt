/*
 * Drives ServersScreen through a Compose test rule under Robolectric, against a backend stub whose
 * subscription lists servers on local ports. The tests cover grouping by subscription, pinging,
 * sorting, selecting and connecting, favourites and refresh. Before each test, ScreenFixture
 * starts the stub, opens one listening socket per server and imports the subscription, and only
 * then is a MainViewModel built. After each test, close cancels the model's scope, resets the
 * shared connection state, and releases the stub, the sockets and the API base property. Every
 * wait goes through waitOnMain, which idles the main looper on each poll so the model's posted
 * work can run.
 */
package ru.brimetia.client.ui.screens

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.R
import ru.brimetia.client.data.ConnectionTester
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.service.BrimeTiaService
import ru.brimetia.client.service.ServersSpeedProbeService
import ru.brimetia.client.service.ShadowVpnBuilder
import ru.brimetia.client.service.SpeedProbeService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.startBackend
import stubs.backend.Account
import stubs.backend.BackendStub
import stubs.backend.Server

/**
 * The user id given to every server the fixture adds to the stub.
 */
private const val USER = "5783a3e7-e373-51cd-8642-c83782b807c5"

/** The stand-in backend with one paid-up account whose subscription lists [names] as local servers. */
internal class ScreenFixture(vararg names: String) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val stub: BackendStub
    /** Listening sockets stand for reachable servers; a name starting with "Dead" gets a closed port. */
    private val sockets = mutableListOf<ServerSocket>()

    /**
     * Servers go in before the account, and import runs only after init, so the subscription it
     * fetches already lists every name passed to the constructor.
     */
    init {
        stub = startBackend()
        names.forEach(::addServer)
        stub.accounts += Account("ABCDEFGHJKMN", "work").apply { state = "active" }
    }

    fun addServer(name: String) {
        // Port 0 makes the system pick a free port. The socket is kept so that close can release
        // it later.
        val socket = ServerSocket(0).also(sockets::add)
        stub.servers += Server(name, "vless", "127.0.0.1", socket.localPort, USER)
        // Closing right after binding leaves a port the stub still lists but on which nothing
        // listens, so probes of that server fail.
        if (name.startsWith("Dead")) socket.close()
    }

    /**
     * With the default token, this fetches "<baseUrl>/sub/work", the account added in init.
     * getOrThrow turns a failed import into a failed test.
     */
    fun import(token: String = "work") = runBlocking {
        SubscriptionRepository.getInstance(app).importSubscription("${stub.baseUrl}/sub/$token").getOrThrow()
    }

    fun string(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Runs the VPN service on the intent the app last sent it, as the system would. */
    fun runService(): ServiceController<BrimeTiaService> =
        Robolectric.buildService(BrimeTiaService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

    /** Binds requests for [service] to its binder, as the system does for the probe process. */
    fun serveProbe(service: Class<out SpeedProbeService>) {
        // The service is created under Robolectric, and the binder from its own onBind is
        // registered. A later bindService with an equal intent then gets this binder in-process.
        val intent = Intent(app, service)
        val binder = Robolectric.buildService(service, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, service), binder)
    }

    /** Ends [model]'s work too: its collectors would go on reacting to the shared connection state. */
    fun close(model: MainViewModel) {
        // The scope is cancelled first, so the collectors are gone before the Disconnected update
        // below could reach them.
        model.viewModelScope.cancel()
        // A connect starts the view model's quick check, which would still be running.
        ConnectionTester.reset()
        // VpnConnectionManager's state is shared by all tests, so each test must leave it
        // disconnected.
        VpnConnectionManager.updateState(VpnState.Disconnected)
        stub.stop()
        sockets.forEach { it.close() }
        System.clearProperty("brimetia.api.base")
    }
}

/** The view model's work resumes on the main looper, which Robolectric runs only when it is idled. */
internal fun ComposeTestRule.waitOnMain(timeoutMs: Long = 10_000, condition: () -> Boolean) = waitUntil(timeoutMs) {
    // waitUntil polls this block until it returns true or the timeout passes. Idling first lets
    // each check see the work posted since the last poll.
    ShadowLooper.idleMainLooper()
    condition()
}

/**
 * The tall-screen qualifier gives the lists room. The tests locate rows by node and never scroll
 * to them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class], qualifiers = "w480dp-h1600dp")
class ServersScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private lateinit var fx: ScreenFixture
    private lateinit var model: MainViewModel

    @Before
    fun start() {
        // "Dead" comes first in the subscription and cannot be reached; "Live" comes second and
        // can be. The sorting test relies on this order.
        fx = ScreenFixture("Dead", "Live")
        // The group header then reads "Work (2)": the title plus the number of servers.
        fx.stub.subscriptionTitle = "Work"
        fx.import()
        model = MainViewModel(fx.app)
        rule.setContent { ServersScreen(model) {} }
    }

    @After
    fun stop() = fx.close(model)

    /**
     * Shorthand, so every wait in these tests idles the main looper.
     */
    private fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = rule.waitOnMain(timeoutMs, condition)

    private fun waitForText(text: String, substring: Boolean = false) =
        waitUntil { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** A server's row in the list (the footer shows the selected server's name too). */
    private fun row(name: String) = hasText(name) and isSelectable()

    private fun top(name: String) = top(row(name))

    /**
     * boundsInRoot.top is the node's top edge: a smaller value means higher on screen.
     * fetchSemanticsNode fails unless exactly one node matches.
     */
    private fun top(matcher: SemanticsMatcher) = rule.onNode(matcher).fetchSemanticsNode().boundsInRoot.top

    private fun pingAll() {
        rule.onNodeWithContentDescription(fx.string(R.string.action_ping_all)).performClick()
        // A ping metric reads as one label, "Ping 3 ms".
        waitUntil {
            // Matches any node whose content description contains " ms", so the wait ends at the
            // first ping shown.
            rule.onAllNodes(hasContentDescription(" ms", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }

    private fun sortBy(label: Int) {
        // The sort control is found by a substring, as its text can carry the current choice.
        // waitForIdle lets the list re-sort before positions are read.
        rule.onNodeWithText(fx.string(R.string.servers_sort), substring = true).performClick()
        rule.onNodeWithText(fx.string(label)).performClick()
        rule.waitForIdle()
    }

    /**
     * The favourite button's description changes with its state (add or remove), so [label] also
     * says which state is expected. The ancestor match keeps it to [name]'s row.
     */
    private fun star(name: String, label: Int): SemanticsNodeInteraction =
        rule.onNode(hasContentDescription(fx.string(label)) and hasAnyAncestor(hasText(name, substring = true)))

    @Test
    fun listsTheServersOfEachSubscriptionUnderItsTitle() {
        // A second account and title. Its subscription lists the same two servers, so "Live"
        // appears once in each group.
        fx.stub.accounts += Account("PQRSTUVWXYZ2", "home").apply { state = "active" }
        fx.stub.subscriptionTitle = "Home"
        fx.import("home")
        waitForText("Home (2)")
        rule.onNodeWithText("Work (2)").assertExists()
        // Two "Live" rows, one under each subscription.
        rule.onAllNodesWithText("Live").assertCountEquals(2)
        // Work, imported first, is expected above Home.
        assertTrue(top(hasText("Work (2)")) < top(hasText("Home (2)")))
    }

    @Test
    fun pingAllShowsEachServersPingThenOffersTheSpeedTest() {
        waitForText("Live")
        pingAll()
        // "Dead" cannot be reached, so its metric shows the timeout label.
        rule.onNode(hasContentDescription(fx.string(R.string.ping_timeout), substring = true)).assertExists()
        waitForText(fx.string(R.string.servers_speed_offer))
    }

    @Test
    fun sortsByPingAndBySpeed() {
        // Only the reachable server gets a ping and a download speed: by either it comes above the
        // unreachable one, which the subscription lists first.
        val download = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Declares 2,000,000 bytes, then sends exactly that: 20 writes of 100,000 zero bytes.
            createContext("/down") { ex ->
                ex.sendResponseHeaders(200, 2_000_000)
                ex.responseBody.use { out -> repeat(20) { out.write(ByteArray(100_000)) } }
            }
            start()
        }
        // The probe takes its download URL from this property, which here points at the local
        // server.
        System.setProperty("brimetia.probe.download", "http://127.0.0.1:${download.address.port}/down")
        try {
            // The speed test runs in a bound probe service, so its binder must be registered
            // before the offer is clicked.
            fx.serveProbe(ServersSpeedProbeService::class.java)
            waitForText("Live")
            // The default order follows the subscription, so "Dead" is on top.
            assertTrue(top("Dead") < top("Live"))
            pingAll()
            sortBy(R.string.servers_sort_ping)
            assertTrue(top("Live") < top("Dead"))
            sortBy(R.string.servers_sort_default)
            assertTrue(top("Dead") < top("Live"))
            rule.onNodeWithText(fx.string(R.string.servers_speed_offer_action)).performClick()
            // Only "Live" can produce a speed, so the wait is for exactly one result and for the
            // progress to clear. The timeout is longer, since this waits on a real download.
            waitUntil(30_000) { model.serverDownloadSpeeds.value.size == 1 && model.speedTestProgress.value == null }
            sortBy(R.string.servers_sort_speed)
            assertTrue(top("Live") < top("Dead"))
        } finally {
            download.stop(0)
            System.clearProperty("brimetia.probe.download")
        }
    }

    @Test
    fun selectingAServerThenConnectConnectsToIt() {
        waitForText("Live")
        rule.onNode(row("Live")).performClick()
        // Waits for the model itself to mark "Live" as the only selected server before Connect is
        // pressed.
        waitUntil { model.servers.value.single { it.isSelected }.name == "Live" }
        rule.onNodeWithContentDescription(fx.string(R.string.home_connect)).performClick()
        rule.waitForIdle()
        // The connect click only sent an intent, so the service is run here on that intent, and
        // the connection state advances.
        val service = fx.runService()
        waitUntil { VpnConnectionManager.vpnState.value is VpnState.Connected }
        assertEquals("Live", (VpnConnectionManager.vpnState.value as VpnState.Connected).serverName)
        rule.onNodeWithContentDescription(fx.string(R.string.btn_disconnect)).assertExists()
        // Destroying the service ends the connection it started.
        service.destroy()
    }

    @Test
    fun favouritesTabShowsThePinnedServerAndItsEmptyHint() {
        waitForText("Live")
        star("Live", R.string.servers_add_favorite).performClick()
        rule.onNodeWithText(fx.string(R.string.servers_favorites)).performClick()
        // The tab shows only favourites, so the wait ends once the unpinned "Dead" row has gone.
        waitUntil { rule.onAllNodes(row("Dead")).fetchSemanticsNodes().isEmpty() }
        rule.onNode(row("Live")).assertExists()
        star("Live", R.string.servers_remove_favorite).performClick()
        // Unpinning the last favourite empties the tab, which then shows the hint.
        waitForText(fx.string(R.string.servers_favorites_empty))
    }

    @Test
    fun refreshReimportsTheSubscription() {
        waitForText("Live")
        // The new server exists only in the stub until the screen re-imports the subscription.
        fx.addServer("Fresh")
        rule.onNodeWithContentDescription(fx.string(R.string.action_refresh)).performClick()
        waitForText("Fresh")
        waitForText(fx.string(R.string.msg_subscription_updated))
    }
}

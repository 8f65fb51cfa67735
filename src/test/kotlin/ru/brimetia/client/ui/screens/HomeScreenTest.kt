/*
 * Tests HomeScreen in a real ComponentActivity, with ShadowVpnBuilder in place of the platform
 * builder and a 480 by 1600 dp screen. show builds a ScreenFixture from server names, grants the
 * VPN permission, optionally imports the servers, builds a MainViewModel and composes the screen.
 * Tests drive the VPN service by hand through the fixture and read results from
 * VpnConnectionManager's state and the intents Robolectric recorded. stop resets the VPN shadow
 * and closes the fixture together with the model.
 */
package ru.brimetia.client.ui.screens

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.service.BrimeTiaService
import ru.brimetia.client.service.LatencyProbeService
import ru.brimetia.client.service.ShadowVpnBuilder
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.MainViewModel

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnBuilder::class], qualifiers = "w480dp-h1600dp")
class HomeScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    private lateinit var fx: ScreenFixture
    private lateinit var model: MainViewModel
    private var paid = 0

    /**
     * With imported false the model has no servers, which the paywall and trial tests use.
     */
    private fun show(vararg servers: String, imported: Boolean = true) {
        fx = ScreenFixture(*servers)
        // The VPN permission is granted unless a test says otherwise.
        ShadowVpnService.setPrepareResult(null)
        if (imported) fx.import()
        model = MainViewModel(fx.app)
        rule.setContent { HomeScreen(model, {}, { paid++ }, {}) }
        // The test goes on only once hasServers is true, so a connect click acts on a loaded list.
        if (imported) rule.waitOnMain { model.hasServers.value }
    }

    @After
    fun stop() {
        ShadowVpnService.reset()
        fx.close(model)
    }

    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitOnMain { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Null unless the state is Connected, so the waits below can test it against null.
     */
    private fun connected() = VpnConnectionManager.vpnState.value as? VpnState.Connected

    @Test
    fun connectAsksForTheVpnPermissionThenConnectsAndShowsTheTimer() {
        show("Live")
        // A non-null prepare result means the permission is not granted yet, so the click asks the
        // system for it with a result request instead of connecting.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        rule.onNodeWithContentDescription(fx.string(R.string.btn_connect)).performClick()
        val request = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", request.intent.action)
        // The result is cleared before answering OK, so the next prepare check finds the
        // permission granted.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(rule.activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        rule.waitForIdle()
        val service = fx.runService()
        rule.waitOnMain { connected() != null }
        waitForText(fx.string(R.string.status_connected))
        // Matches any elapsed time under ten seconds in hours:minutes:seconds form.
        waitForText("0:00:0", substring = true)
        service.destroy()
    }

    @Test
    fun disconnectEndsTheConnection() {
        show("Live")
        rule.onNodeWithContentDescription(fx.string(R.string.btn_connect)).performClick()
        rule.waitForIdle()
        val service = fx.runService()
        rule.waitOnMain { connected() != null }
        rule.onNodeWithText(fx.string(R.string.btn_disconnect)).performClick()
        rule.waitForIdle()
        // The disconnect click only queues a service intent, and delivering it by hand to the
        // running service performs the disconnect, with start id 2 after the connect.
        service.get().onStartCommand(shadowOf(fx.app).nextStartedService, 0, 2)
        rule.waitOnMain { VpnConnectionManager.vpnState.value is VpnState.Disconnected }
        waitForText(fx.string(R.string.status_disconnected))
        service.destroy()
    }

    @Test
    fun fastestChoiceByPingConnectsToTheServerThatAnswers() {
        // Two servers, of which only Live answers the probe.
        show("Dead", "Live")
        fx.serveProbe(LatencyProbeService::class.java)
        rule.onNodeWithText(fx.string(R.string.home_fastest_short)).performClick()
        waitForText(fx.string(R.string.home_fastest_choose_latency))
        rule.onNodeWithText(fx.string(R.string.home_fastest_choose_latency)).performClick()
        // The probe services are bound and so listed as started too; the connect is the VPN's.
        var connect: Intent? = null
        rule.waitOnMain(20_000) {
            connect = generateSequence { shadowOf(fx.app).nextStartedService }
                .firstOrNull { it.action == BrimeTiaService.ACTION_CONNECT }
            connect != null
        }
        val live = model.servers.value.single { it.name == "Live" }
        // The connect intent names the server by id, so it is compared with the answering server's
        // id from the model.
        assertEquals(live.id, connect!!.getStringExtra(BrimeTiaService.EXTRA_SERVER_ID))
    }

    @Test
    fun expiredAccountShowsThePaywallWhosePayButtonOpensPayment() {
        show(imported = false)
        // The stub's account is marked expired before the sign-in, so the restored state arrives
        // already expired.
        fx.stub.account("ABCDEFGHJKMN")!!.state = "expired"
        val account = AccountRepository.getInstance(fx.app)
        // Signs in once the repository's own first registration has finished, as a user after the first start.
        runBlocking { account.registerDevice(); account.restoreAccount("ABCDEFGHJKMN") }.getOrThrow()
        waitForText(fx.string(R.string.banner_expired_title))
        rule.onNodeWithText(fx.string(R.string.btn_pay)).performScrollTo().performClick()
        // paid counts calls of the screen's payment callback.
        assertEquals(1, paid)
    }

    @Test
    fun trialRefusedByTheBackendShowsItsMessage() {
        show(imported = false)
        rule.onNodeWithText(fx.string(R.string.btn_try_trial)).performScrollTo().performClick()
        // The stub refuses the trial, and the screen shows that refusal as msg_trial_unavailable.
        waitForText(fx.string(R.string.msg_trial_unavailable))
    }
}

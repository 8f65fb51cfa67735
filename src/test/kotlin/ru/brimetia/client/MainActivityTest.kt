/*
 * Launches MainActivity through ActivityScenario against the backend stub, as a launcher tap or
 * deep link would, and waits on Compose semantics for the texts each path must show. The compose
 * rule is empty: it attaches to whatever activity the scenario starts. stop closes the scenario
 * before stopping the stub and clearing the API base, so no activity outlives its server. Tests
 * meant to skip onboarding call gatesPassed before launching.
 */
package ru.brimetia.client

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import ru.brimetia.client.service.BrimeTiaService
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState
import ru.brimetia.client.ui.navigation.Screen
import ru.brimetia.client.ui.screens.DirectAppsOffer
import ru.brimetia.client.ui.screens.FirstRunPermissions
import ru.brimetia.client.ui.screens.Onboarding
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub
import stubs.backend.Release

/** As after a first start: onboarding, the permissions and the direct-apps offer are behind the user. */
fun gatesPassed(context: Context) {
    Onboarding.markDone(context)
    FirstRunPermissions.markDone(context)
    DirectAppsOffer.markDone(context, 0)
}

/** The program as a user starts it: the launcher (or a deep link) opens MainActivity, which shows the navigation. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    /**
     * Null until a test launches; stop closes it only if one was started.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @Before
    fun start() {
        stub = startBackend()
    }

    @After
    fun stop() {
        scenario?.close()
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    private fun text(id: Int) = app.getString(id)

    private fun launch(link: String? = null) {
        // With no link it uses the package manager's launcher intent, and the !! fails the test if
        // there is none. With a link, an explicit ACTION_VIEW intent to MainActivity carries it as
        // data.
        val intent = if (link == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        else Intent(Intent.ACTION_VIEW, Uri.parse(link), app, MainActivity::class.java)
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Polls up to ten seconds for exactly count nodes showing the text; too few or too many both
     * time out.
     */
    private fun waitForCount(text: String, count: Int) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().size == count }

    @Test
    fun firstStartShowsOnboarding() {
        launch()
        waitForCount(text(R.string.welcome_subtitle), 1)
        // The onboarding screen has no tab bar, so the Home label must be absent.
        rule.onNodeWithText(text(R.string.tab_home)).assertDoesNotExist()
    }

    @Test
    fun startAfterTheGatesShowsHomeWithTheTabsAndEachTabOpens() {
        gatesPassed(app)
        launch()
        // What each tab's screen shows: its header with the tab's title beside the tab's own label, or,
        // with no servers yet, the empty server list.
        waitForCount(text(R.string.tab_home), 2)
        // Each entry pairs a string with how many nodes must show it.
        val shown = mapOf(
            Screen.Servers to (R.string.servers_empty_title to 1),
            Screen.Account to (R.string.tab_account to 2),
            Screen.Settings to (R.string.tab_settings to 2),
        )
        for ((tab, screenText) in shown) {
            // Clicks the tab by its label. Home is not in the map because it is already showing.
            rule.onNodeWithText(text(tab.titleRes)).performClick()
            waitForCount(text(screenText.first), screenText.second)
        }
    }

    @Test
    fun payLinkOpensPayment() {
        gatesPassed(app)
        launch("brimetia://pay")
        waitForCount(text(R.string.checkout_title), 1)
    }

    @Test
    fun forcedUpdateShowsTheForceUpdateScreenAlone() {
        // A minimum version code of 27 with a release of 27: the screen below appears without
        // gatesPassed, ahead of onboarding.
        stub.config = """{"update":{"min_version_code":27}}"""
        stub.release = Release(27, "2.1.0", ByteArray(16))
        launch()
        waitForCount(text(R.string.force_update_title), 1)
        rule.onNodeWithText(text(R.string.welcome_subtitle)).assertDoesNotExist()
    }

    @Test
    fun offeredUpdateShowsTheUpdateDialog() {
        // Same release but no minimum in the config, so the update is only offered, here with the
        // gates passed.
        stub.release = Release(27, "2.1.0", ByteArray(16))
        gatesPassed(app)
        launch()
        waitForCount(text(R.string.update_title), 1)
    }

    @Test
    fun connectActionAsksForTheVpnPermissionThenConnectsOnceAndNotAgainWhenRecreated() {
        gatesPassed(app)
        // A non-null prepare result means the VPN permission is not granted yet, so the activity
        // must request it with this intent.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        scenario = ActivityScenario.launch(Intent(app, MainActivity::class.java).setAction(BrimeTiaService.ACTION_CONNECT))
        // nextStartedService consumes each recorded start, so each call counts only connect starts
        // made since the previous call.
        val connects = { generateSequence { shadowOf(app).nextStartedService }.count { it.action == BrimeTiaService.ACTION_CONNECT } }
        try {
            scenario!!.onActivity {
                val request = shadowOf(it).nextStartedActivityForResult
                assertEquals("android.net.vpn.PREPARE", request.intent.action)
                // From now on prepare returns null, as after the user accepts, before the result
                // is delivered.
                ShadowVpnService.setPrepareResult(null)
                // Delivering RESULT_OK for the permission request is what should start the service
                // with ACTION_CONNECT.
                shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, null)
            }
            assertEquals(1, connects())
            // A rotation recreates the activity with the same intent, which the user may have disconnected since.
            scenario!!.recreate()
            // The recreated activity gets the same connect intent and must not start the service
            // again.
            assertEquals(0, connects())
        } finally {
            // Both hold state shared across tests, so they are reset even when an assert fails.
            ShadowVpnService.reset()
            VpnConnectionManager.updateState(VpnState.Disconnected)
        }
    }
}

/*
 * Tests SettingsScreen under Robolectric against a backend stub started fresh for each test. The
 * tests check that a toggle is saved, that a setting forced by the remote config is locked, that a
 * routing option changes the built Xray config, that a support report reaches the stub, and that
 * an update check with nothing offered says so. Each test calls show itself, after any setup the
 * model must see when it is created. stop cancels the model's scope before it stops the stub and
 * clears the API base property.
 */
package ru.brimetia.client.ui.screens

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.brimetia.client.R
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.resetSingletons
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var stub: BackendStub
    /**
     * Set only by show, and stop reads it, so every test has to call show.
     */
    private lateinit var model: MainViewModel

    @Before
    fun start() {
        stub = startBackend()
    }

    @After
    fun stop() {
        model.viewModelScope.cancel()
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    /**
     * The model is built here rather than in start, so setup such as the remote-config refresh is
     * already in place when it is created.
     */
    private fun show() {
        model = MainViewModel(app)
        rule.setContent { SettingsScreen(model, {}, {}) }
    }

    /**
     * Scrolls the row into view so that clicks and state assertions act on a displayed node. The
     * substring match also finds titles that sit in longer text.
     */
    private fun row(titleRes: Int): SemanticsNodeInteraction =
        rule.onNode(hasText(app.getString(titleRes), substring = true)).performScrollTo()

    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun killSwitchToggleIsSaved() {
        show()
        // The row starts off, is switched on by a click, and then reads as on.
        row(R.string.setting_kill_switch).assertIsOff().performClick().assertIsOn()
        assertTrue(model.killSwitch.value)
        // A fresh repository reads it back from what was stored.
        resetSingletons()
        assertTrue(SettingsRepository.getInstance(app).killSwitch.value)
    }

    @Test
    fun settingForcedByTheRemoteConfigIsLocked() {
        // The remote config forces block_ads to false.
        stub.config = """{"settings":{"block_ads":{"force":false}}}"""
        // Fetched before show, so the model starts with the forced value.
        runBlocking { RemoteConfigRepository.getInstance(app).refresh(null, true) }.getOrThrow()
        show()
        // The row is off, disabled and labelled as set by the server. The click that follows must
        // leave it unchanged.
        row(R.string.setting_block_ads).assertIsOff().assertIsNotEnabled()
            .assert(hasText(app.getString(R.string.setting_set_by_server), substring = true))
            .performClick()
        assertFalse(model.routing.value.blockAds)
    }

    @Test
    fun routingOptionChangesTheBuiltConfig() {
        val profile = ServerProfile(name = "DE", protocol = Protocol.VLESS, serverAddress = "de.example.com", serverPort = 443, uuid = "u")
        // Builds the Xray config with the model's current routing options and reads
        // routing.domainStrategy from the JSON.
        fun strategy() = Json.parseToJsonElement(XrayConfigBuilder.build(profile, options = model.routing.value))
            .jsonObject.getValue("routing").jsonObject.getValue("domainStrategy").jsonPrimitive.content
        show()
        // The default options give IPIfNonMatch. Choosing the route-all option below switches it
        // to AsIs.
        assertEquals("IPIfNonMatch", strategy())
        row(R.string.routing_all_title).performClick()
        assertEquals("AsIs", strategy())
        // The change also produces an applied message.
        waitForText(app.getString(R.string.msg_settings_applied))
    }

    @Test
    fun reportReachesTheBackendAndItsIdIsShownAndCopied() {
        show()
        row(R.string.support_report).performClick()
        // Types into the only text field on screen, the report's input.
        rule.onNode(hasSetTextAction()).performTextInput("no internet")
        rule.onNodeWithText(app.getString(R.string.report_send)).performClick()
        waitForText(app.getString(R.string.report_sent_title))
        assertEquals(1, stub.reports.size)
        // The typed text must be part of the body the stub received.
        assertTrue(stub.reports.single().body.toString().contains("no internet"))
        // The stub's id for this report, "r1", is shown and also put on the clipboard.
        rule.onNodeWithText("r1").assertExists()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("r1", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun checkForUpdatesWithNoneOfferedSaysSo() {
        show()
        row(R.string.settings_updates).performClick()
        // The stub offers no release, so the check ends with the up-to-date message.
        waitForText(app.getString(R.string.msg_update_latest))
    }
}

/*
 * Installs launcher apps in Robolectric's package manager and checks that both screens write their
 * choice to SettingsRepository's excluded set. AppsScreen lists every installed launcher app,
 * filters by the search text, adds an app to the set on click and empties the set with clear-all.
 * DirectAppsScreen lists only its offered packages, so the notes app is absent. Adding stores the
 * picked packages and ends the offer.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.R
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.ui.installLauncherApp
import ru.brimetia.client.ui.setScreen
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.ui.waitForText

/** The launcher apps that bypass the VPN: the split-tunnelling screen and the first-run offer. */
@RunWith(RobolectricTestRunner::class)
class AppsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new instance per test gives each test a fresh stub and reset singletons, so the excluded
     * set starts empty.
     */
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun listsSearchesExcludesAndClears() {
        installLauncherApp("org.example.maps", "Maps")
        installLauncherApp("org.example.notes", "Notes")
        rule.setScreen { AppsScreen(it) {} }
        rule.waitForText("Maps")
        rule.onNodeWithText("Notes").assertExists()

        // Searching hides the app whose label does not match: Maps goes and Notes stays.
        rule.onNode(hasSetTextAction()).performTextInput("note")
        rule.onNodeWithText("Maps").assertDoesNotExist()
        rule.onNodeWithText("Notes").performClick()
        // The click takes effect at once in the SettingsRepository singleton, with no save step.
        assertEquals(setOf("org.example.notes"), SettingsRepository.getInstance(app).excludedApps.value)

        rule.onNodeWithText(app.getString(R.string.split_clear_all)).performClick()
        assertEquals(emptySet<String>(), SettingsRepository.getInstance(app).excludedApps.value)
    }

    @Test
    fun directAppsOfferAddsTheChosenAppToTheExcludedList() {
        installLauncherApp("ru.sberbankmobile", "Bank")
        installLauncherApp("ru.ozon.app.android", "Shop")
        installLauncherApp("org.example.notes", "Notes")
        var done = false
        val model = rule.setScreen { DirectAppsScreen(it) { done = true } }
        rule.waitForText("Bank")
        rule.onNodeWithText("Notes").assertDoesNotExist()

        // Both offered apps start picked; leaving the shop out keeps the bank.
        rule.onNodeWithText("Shop").performClick()
        // The button label carries the picked count, which is 1 once the shop is unpicked.
        rule.onNodeWithText(app.getString(R.string.direct_add, 1)).performClick()
        assertTrue(done)
        assertEquals(setOf("ru.sberbankmobile"), model.excludedApps.value)
        // Adding also settles DirectAppsOffer, so it is no longer pending.
        assertFalse(DirectAppsOffer.pending(app))
    }
}

package ru.brimetia.client.ui.screens

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.installLauncherApp
import ru.brimetia.client.ui.startBackend

@RunWith(RobolectricTestRunner::class)
class DirectAppsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun offerAddsTheChosenAppToTheExcludedList() {
        installLauncherApp("ru.sberbankmobile", "Bank")
        installLauncherApp("ru.ozon.app.android", "Shop")
        installLauncherApp("org.example.notes", "Notes")
        val model = MainViewModel(app)
        var done = false
        rule.setContent { DirectAppsScreen(model) { done = true } }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Bank").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Notes").assertDoesNotExist()

        // Both offered apps start picked; leaving the shop out keeps the bank.
        rule.onNodeWithText("Shop").performClick()
        rule.onNodeWithText(app.getString(R.string.direct_add, 1)).performClick()
        assertTrue(done)
        assertEquals(setOf("ru.sberbankmobile"), model.excludedApps.value)
        assertFalse(DirectAppsOffer.pending(app))
    }
}

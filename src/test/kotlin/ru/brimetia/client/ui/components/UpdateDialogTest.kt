/*
 * Renders UpdateDialog for a release whose download failed with a network error, and records which
 * callback each button calls. The failure shows its error text, and the update button reads retry.
 * The recorded list proves that later and retry each call their own callback once, in click order.
 */
package ru.brimetia.client.ui.components

import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.R
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.UpdateError
import ru.brimetia.client.update.UpdateState

@RunWith(RobolectricTestRunner::class)
class UpdateDialogTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun laterPostponesAndRetryStartsAfterAFailure() {
        val release = AppRelease(27, "2.1.0", "", "", "https://host.test/a.apk", "0".repeat(64), 1L)
        val calls = mutableListOf<String>()
        rule.setContent {
            UpdateDialog(release, UpdateState.Failed(27, UpdateError.NETWORK), { calls += "update" }, { calls += "later" })
        }
        rule.onNodeWithText(app.getString(R.string.update_error_network)).assertExists()
        rule.onNodeWithText(app.getString(R.string.update_later)).performClick()
        rule.onNodeWithText(app.getString(R.string.update_retry)).performClick()
        // Later closes nothing here because the content stays composed, so retry can still be
        // clicked after it.
        assertEquals(listOf("later", "update"), calls)
    }
}

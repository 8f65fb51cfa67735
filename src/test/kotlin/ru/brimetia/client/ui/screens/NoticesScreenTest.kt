/*
 * Serves one notice as raw JSON from the BackendStub and checks that NoticesScreen lists it by
 * title and opens its link with a view intent when clicked.
 */
package ru.brimetia.client.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.brimetia.client.ui.setScreen
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.ui.waitForText

@RunWith(RobolectricTestRunner::class)
class NoticesScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun showsANoticeFromTheBackendAndOpensItsLink() {
        // The notice uses the backend's snake_case keys; its kind and dates are sent but nothing
        // below checks them.
        backend.notices = """[{"id": 7, "kind": "incident", "title": "Slow servers", "text": "We are on it",
            "url": "https://status.example.org/7", "starts_at": "2024-05-01T10:00:00Z", "updated_at": "2024-05-01T10:00:00Z"}]"""
        rule.setScreen { NoticesScreen(it) {} }
        rule.waitForText("Slow servers")

        rule.onNodeWithText("Slow servers").performClick()
        // Robolectric records the intent the click started instead of launching it.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://status.example.org/7"), opened.data)
    }
}

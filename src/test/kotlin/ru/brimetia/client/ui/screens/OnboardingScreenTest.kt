/*
 * Walks OnboardingScreen end to end against a BackendStub holding one active account with an email
 * and password: email sign-in, name, device count, then finish. The screen gets the model's
 * account state collected as Compose state, so the test waits on each step's text. At the end it
 * checks that the done callback ran, that Onboarding no longer wants to show, and that the name
 * and intended device count reached the stub's account.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.R
import ru.brimetia.client.ui.setScreen
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.ui.waitForText
import stubs.backend.Account

@RunWith(RobolectricTestRunner::class)
class OnboardingScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun text(id: Int) = app.getString(id)

    @Test
    fun walksWelcomeNameDevicesAndFinishes() {
        val account = Account("ABCDEFGHJKMN", "sub").apply { state = "active"; email = "ann@example.org"; password = "right-password" }
        backend.accounts += account
        var done = false
        val model = rule.setScreen { OnboardingScreen(it, it.accountState.collectAsState().value) { done = true } }

        rule.waitForText(text(R.string.welcome_email_button))
        rule.onNodeWithText(text(R.string.welcome_email_button)).performClick()
        rule.onNode(hasSetTextAction() and hasText(text(R.string.email_field))).performTextInput("ann@example.org")
        rule.onNode(hasSetTextAction() and hasText(text(R.string.password_field))).performTextInput("right-password")
        rule.onNodeWithText(text(R.string.key_sign_in_button)).performClick()

        rule.waitForText(text(R.string.name_title))
        rule.onNode(hasSetTextAction() and hasText(text(R.string.name_field))).performTextInput("Ann")
        rule.onNodeWithText(text(R.string.btn_next)).performClick()

        rule.waitForText(text(R.string.devices_title))
        rule.onNodeWithText(text(R.string.devices_few)).performClick()
        // Next is pressed only after the model's account state reads active.
        rule.waitUntil(5_000) { model.accountState.value.state == "active" }
        rule.onNodeWithText(text(R.string.btn_next)).performClick()

        rule.waitUntil(5_000) { done }
        assertFalse(Onboarding.shouldShow(app))
        // Reads under the stub's monitor, since the stub writes these fields while serving
        // requests; the few-devices choice arrives as 2.
        rule.waitUntil(5_000) { synchronized(backend) { account.displayName == "Ann" && account.intendedDevices == 2 } }
    }
}

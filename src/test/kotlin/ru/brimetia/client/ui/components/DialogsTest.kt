/*
 * Drives KeyLoginDialog and EmailLoginDialog inside setScreen, so each dialog's callbacks reach
 * the activity-scoped MainViewModel's account repository. That repository talks to the BackendStub
 * started as a field. JUnit builds a new instance for each test and field initialisers run before
 * the rules, so every test starts with reset singletons, a fresh stub and the one account seeded
 * in init. Results are read from the model's flows, and the After hook stops the stub.
 */
package ru.brimetia.client.ui.components

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import stubs.backend.Device

/** The login dialogs as AppNavigation joins them to the view model, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()
    private val key = "ABCDEFGHJKMN"

    init {
        // Seeded in init so all three tests start from the same single account; the device-limit
        // test picks it up with single().
        backend.accounts += Account(key, "sub").apply { state = "active"; email = "ann@example.org"; password = "right-password" }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun keyLoginRefusesAnUnknownKeyAndSignsInWithItsOwn() {
        // The dialog is composed only while keyLogin holds a mode, so nothing shows until
        // openKeyLogin sets one. restoreAccount and closeKeyLogin are the two callbacks the dialog
        // drives.
        val model = rule.setScreen { model ->
            model.keyLogin.collectAsState().value?.let { mode ->
                KeyLoginDialog(mode, null, false, { code, number -> model.account.restoreAccount(code, number) }, model::closeKeyLogin)
            }
        }
        rule.runOnIdle { model.openKeyLogin() }
        val field = rule.onNode(hasSetTextAction())
        val signIn = rule.onNodeWithText(app.getString(R.string.key_sign_in_button))
        // A partial key leaves the sign-in button disabled, as the next line asserts.
        field.performTextInput("ABCD-EF")
        signIn.assertIsNotEnabled()

        // This key can be sent but the stub holds no such account, so the click has effect and the
        // refusal shows msg_key_invalid.
        field.performTextReplacement("2345-6789-ABCD")
        signIn.performClick()
        rule.waitForText(app.getString(R.string.msg_key_invalid))

        field.performTextReplacement(key)
        signIn.performClick()
        // Success shows as the dialog's mode clearing, after which the account state carries the
        // seeded account's restore code.
        rule.waitUntil(5_000) { model.keyLogin.value == null }
        assertEquals(key, model.accountState.value.restoreCode)
    }

    @Test
    fun keyLoginAtTheDeviceLimitListsTheDevicesAndAFailedReplaceShowsItsError() {
        // A limit of one with one device already bound makes the key sign-in hit the device limit,
        // and the dialog lists the bound device by name.
        val account = backend.accounts.single().apply { deviceLimit = 1 }
        account.devices += Device(99, "dev-2", "Pixel 9", "Android 15", "2.0.0", "token-2", account)
        val model = rule.setScreen { model ->
            model.keyLogin.collectAsState().value?.let { mode ->
                KeyLoginDialog(mode, null, false, { code, number -> model.account.restoreAccount(code, number) }, model::closeKeyLogin)
            }
        }
        rule.runOnIdle { model.openKeyLogin() }
        rule.onNode(hasSetTextAction()).performTextInput(key)
        rule.onNodeWithText(app.getString(R.string.key_sign_in_button)).performClick()
        rule.waitForText("Pixel 9")
        // The key stops existing before the replace request.
        backend.accounts.clear()
        // Replace sends a new request, and with the account gone the stub refuses it, so the
        // dialog shows the invalid-key message instead of closing.
        rule.onNodeWithText(app.getString(R.string.key_limit_replace)).performClick()
        rule.waitForText(app.getString(R.string.msg_key_invalid))
    }

    @Test
    fun emailLoginWithAWrongPasswordSaysSo() {
        // Only the first callback is wired, to loginWithPassword; the other three do nothing here.
        val model = rule.setScreen { model ->
            EmailLoginDialog({ email, password, number -> model.account.loginWithPassword(email, password, number) }, {}, {}, {})
        }
        rule.onNode(hasSetTextAction() and hasText(app.getString(R.string.email_field))).performTextInput("ann@example.org")
        rule.onNode(hasSetTextAction() and hasText(app.getString(R.string.password_field))).performTextInput("wrong-password")
        rule.onNodeWithText(app.getString(R.string.key_sign_in_button)).performClick()
        rule.waitForText(app.getString(R.string.msg_invalid_credentials))
        // The refused login leaves the restore code different from the seeded key, showing the
        // wrong password did not sign in.
        assertNotEquals(key, model.accountState.value.restoreCode)
    }
}

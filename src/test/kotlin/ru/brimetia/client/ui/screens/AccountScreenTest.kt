/*
 * Tests AccountScreen against a MainViewModel built directly from the application and a
 * BackendStub. setUp pumps the main looper until the account repository has registered this device
 * with the stub. It then makes the stub's single account active with an expiry and refreshes the
 * model until it sees the change. Each test composes the screen and checks what it shows, or what
 * reached the stub, the clipboard or the activity stack. tearDown cancels the model's scope, since
 * no activity owns this model, then stops the stub and clears the API base property.
 */
package ru.brimetia.client.ui.screens

import android.content.ClipboardManager
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import ru.brimetia.client.ui.startBackend
import stubs.backend.BackendStub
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.brimetia.client.R
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.domain.AccessKey
import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.waitForText

@RunWith(RobolectricTestRunner::class)
class AccountScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private lateinit var model: MainViewModel
    /**
     * Counts calls of the screen's payment callback, checked by extendOpensPayment.
     */
    private var paymentOpened = 0

    @Before
    fun setUp() {
        stub = startBackend()
        model = MainViewModel(app)
        // The account repository registers this device on its own.
        val deadline = System.currentTimeMillis() + 10_000
        // The loop ends once a token is set or ten seconds pass; it does not fail on timeout, and
        // single() below then throws unless the stub holds exactly one account.
        while (model.account.deviceToken() == null && System.currentTimeMillis() < deadline) {
            // Idling the main looper runs work posted to the main thread, and the sleep gives the
            // request running elsewhere time to finish.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        stub.accounts.single().apply {
            state = "active"
            expireAt = "2031-05-20T10:00:00Z"
        }
        // A refresh started before the change may still be in flight and be joined: refresh until active.
        repeat(3) { if (model.accountState.value.state != "active") runBlocking { model.account.refreshMe() } }
    }

    @After
    fun tearDown() {
        // The model was built directly, so nothing else clears it; cancelling its scope stops its
        // coroutines before the next test resets the singletons.
        model.viewModelScope.cancel()
        stub.stop()
        System.clearProperty("brimetia.api.base")
    }

    private fun show() = rule.setContent { AccountScreen(model, { paymentOpened++ }, {}) }

    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Labels such as save and remove also appear on the screen behind the dialog; matching only
     * nodes under a dialog picks the dialog's own button.
     */
    private fun inDialog(label: String): SemanticsNodeInteraction =
        rule.onNode(hasText(label) and hasAnyAncestor(isDialog()))

    /**
     * The screen shows the restore code in AccessKey's format, so the expected text is formatted
     * the same way.
     */
    private fun key() = AccessKey.format(stub.accounts.single().restoreCode)

    @Test
    fun showsStateAndKeyOfRegisteredDevice() {
        show()
        rule.onNodeWithText(text(R.string.sub_state_active)).assertExists()
        // The paid-until line shows only the date part of expireAt.
        rule.onNodeWithText(text(R.string.account_paid_until, "2031-05-20")).assertExists()
        rule.onNodeWithText(key()).assertExists()
        // The device list arrives after the first frame, so this line waits instead of asserting
        // at once.
        rule.waitForText(text(R.string.account_device_this))
    }

    @Test
    fun copyingTheKeyPutsItOnTheClipboard() {
        show()
        rule.onNodeWithContentDescription(text(R.string.key_copy)).performScrollTo().performClick()
        // The clip is read right after the click with no wait, so the copy must be done by the
        // time the click returns.
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(key(), clip.getItemAt(0).text.toString())
        rule.onNodeWithText(text(R.string.msg_key_copied)).assertExists()
    }

    @Test
    fun profileIsSavedWithAValidTelegramNameOnly() {
        show()
        rule.onNodeWithText(text(R.string.account_edit)).performScrollTo().performClick()
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextReplacement("Ann")
        // The handle "@1bad" shows telegram_invalid and disables the dialog's save button.
        fields[1].performTextReplacement("@1bad")
        rule.onNodeWithText(text(R.string.telegram_invalid)).assertExists()
        inDialog(text(R.string.dialog_save)).assertIsNotEnabled()
        fields[1].performTextReplacement("@ann_tg")
        inDialog(text(R.string.dialog_save)).performClick()
        // The model stores the handle without its leading @, while the screen shows it with one;
        // the stub keeps the display name sent in the same save.
        rule.waitUntil { model.accountState.value.profile.telegram == "ann_tg" }
        assertEquals("Ann", stub.accounts.single().displayName)
        rule.onNodeWithText("@ann_tg").assertExists()
    }

    @Test
    fun removingADeviceAndReissuingTheSubscription() {
        val account = stub.accounts.single()
        // A second sign-in with the same restore code from a separate client adds a device to the
        // account, giving the screen one to remove, and one device is left afterwards.
        runBlocking { BackendApiClient().restoreAccount(account.restoreCode, null).getOrThrow() }
        show()
        val remove = text(R.string.account_device_remove)
        rule.waitForText(remove)
        rule.onNodeWithText(remove).performScrollTo().performClick()
        inDialog(remove).performClick()
        rule.waitForText(text(R.string.account_device_removed))
        assertEquals(1, account.devices.size)
        // The dialog stays until its snackbar is gone.
        rule.waitUntil(10_000) { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

        // The revision is read before the reissue, so the assertion checks that it rose by exactly
        // one.
        val rev = account.subscriptionRev
        rule.onNodeWithText(text(R.string.account_reissue)).performScrollTo().performClick()
        inDialog(text(R.string.account_reissue_confirm)).performClick()
        rule.waitForText(text(R.string.account_reissue_done))
        assertEquals(rev + 1, account.subscriptionRev)
    }

    @Test
    fun emailLoginOpensFromTheScreen() {
        show()
        rule.onNodeWithText(text(R.string.account_sign_in_email)).performScrollTo().performClick()
        // Only the model's flag is checked, since the screen is composed without AppNavigation.
        assertTrue(model.emailLogin.value)
    }

    @Test
    fun extendOpensPayment() {
        show()
        rule.onNodeWithText(text(R.string.account_extend)).performScrollTo().performClick()
        assertEquals(1, paymentOpened)
    }

    @Test
    fun cabinetOpensTheLinkTheBackendGave() {
        show()
        rule.onNodeWithText(text(R.string.account_cabinet)).performScrollTo().performClick()
        // The link is fetched from the backend, so the activity starts after a request. The
        // expected URL carries the one login token the stub issued.
        rule.waitUntil(5_000) { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("${stub.baseUrl}/cabinet/#login=${stub.cabinetLogins.keys.single()}", opened.dataString)
    }
}

/*
 * Serves two tariffs on different plans and one payment method from the BackendStub, registers the
 * device, and steps through PaymentScreen. The test chooses the plus plan, presses continue three
 * times to reach the method, then pays. The payment the stub records must carry the chosen tariff
 * id, and AccountRepository must keep its id as the pending payment while the screen shows the
 * pending status.
 */
package ru.brimetia.client.ui.screens

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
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
import org.robolectric.RuntimeEnvironment
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.ui.startBackend
import ru.brimetia.client.ui.waitForText

@RunWith(RobolectricTestRunner::class)
class PaymentScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val backend = startBackend()

    @After
    fun stop() = backend.stop()

    private fun text(id: Int) = app.getString(id)

    @Test
    fun listsTariffsAndStaysPendingAfterPaying() {
        backend.tariffs = """[
            {"id": "1m", "title_ru": "Месяц", "title_en": "Month", "days": 30, "price_rub": 199, "plan": "simple"},
            {"id": "plus-1m", "title_ru": "Плюс · Месяц", "title_en": "Plus · Month", "days": 30, "price_rub": 299, "plan": "plus"}]"""
        backend.paymentMethods = """[{"id": 1, "title_ru": "Карта", "title_en": "Card"}]"""
        // registerDevice runs to completion before the screen is composed.
        runBlocking { AccountRepository.getInstance(app).registerDevice() }
        rule.setContent { PaymentScreen({}) }
        rule.waitForText(text(R.string.checkout_plan_plus))
        // The two plans as cards to choose from (the order summary names the chosen one too).
        rule.onNode(hasText(text(R.string.checkout_plan_simple)) and hasClickAction()).assertExists()

        rule.onNode(hasText(text(R.string.checkout_plan_plus)) and hasClickAction()).performClick()
        // Three continue presses take the checkout to the step that lists the payment method.
        repeat(3) { rule.onNodeWithText(text(R.string.checkout_continue)).performScrollTo().performClick() }
        // The method's English title is the one shown, not the Russian one.
        rule.onNodeWithText("Card").assertExists()
        rule.onNodeWithText(text(R.string.btn_pay)).performScrollTo().performClick()

        rule.waitForText(text(R.string.pay_status_pending))
        // single() also proves that exactly one payment was made.
        assertEquals("plus-1m", backend.payments.single().tariffId)
        assertEquals(backend.payments.single().id, AccountRepository.getInstance(app).getPendingPaymentId())
    }
}

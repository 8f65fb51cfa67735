package ru.brimetia.client.ui.screens

import android.os.SystemClock
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref
import ru.brimetia.client.data.AccountRepository

/**
 * Polls [paymentStatus] until a final status is reached, the [deadline] passes,
 * or coroutine is cancelled.
 *
 * Uses elapsedRealtime for timeout — monotonic clock unaffected by system time changes.
 */
internal suspend fun pollPaymentStatus(
    deadline: Long,
    accountRepo: AccountRepository,
    pid: String,
    attempt: Ref.IntRef,
    paymentStatus: MutableState<String?>,
) {
    while (paymentStatus.value !in FINAL_PAYMENT_STATUSES &&
        SystemClock.elapsedRealtime() < deadline
    ) {
        // A failed request leaves the status unchanged, so the loop waits and retries until the
        // deadline.
        accountRepo.getPaymentStatus(pid).onSuccess {
            paymentStatus.value = it.status
        }
        if (paymentStatus.value in FINAL_PAYMENT_STATUSES) break
        val interval = when {
            // Backoff by shared attempt count: 10 polls at 3s (30s), 12 at 5s (60s), then every
            // 10s.
            attempt.element < 10 -> 3_000L
            attempt.element < 22 -> 5_000L
            else -> 10_000L
        }
        delay(interval)
        attempt.element++
        if (paymentStatus.value in FINAL_PAYMENT_STATUSES) break
        if (SystemClock.elapsedRealtime() >= deadline) break
    }
}

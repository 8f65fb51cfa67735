package ru.brimetia.client.data

import ru.brimetia.client.data.api.PaymentStatusResponse
import ru.brimetia.client.util.AppLog

internal suspend fun AccountRepository.getPaymentStatusBody(paymentId: String): Result<PaymentStatusResponse> {
    if (!AccountRepository.isValidPaymentId(paymentId)) return Result.failure(IllegalArgumentException("Invalid payment id"))
    val token = storage.deviceToken ?: return Result.failure(Exception("No token"))
    val result = apiClient.getPaymentStatus(token, paymentId)
    // A failed call is returned as is, keeping its original exception.
    val response = result.getOrElse { return result }
    if (response.status != "PENDING") {
        AppLog.i(tag, "Payment $paymentId: ${response.status}")
    }
    when (response.status) {
        "CONFIRMED" -> {
            clearPendingPaymentId()
            refreshMe()
        }
        "FAILED",
        "CANCELED",
        "EXPIRED",
        "CHARGEBACKED" -> {
            // Clear the stored pending id only when it is this payment, so a different pending
            // payment is kept.
            if (storage.pendingPaymentId == paymentId) clearPendingPaymentId()
        }
    }
    return result
}

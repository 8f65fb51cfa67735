/*
 * Serializable payment status record; url defaults to null, so input without that key still
 * decodes.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentStatusResponse(
    val payment_id: String,
    val status: String,
    val amount_rub: Double,
    val created_at: String,
    val url: String? = null,
)

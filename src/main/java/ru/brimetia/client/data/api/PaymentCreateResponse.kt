/*
 * Serializable payment response body holding a payment_id and a url, both required strings with no
 * defaults.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCreateResponse(
    val payment_id: String,
    val url: String,
)

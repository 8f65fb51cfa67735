/*
 * Serializable payment request body in which method is optional and devices defaults to one.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentCreateRequest(
    val tariff_id: String,
    val method: Int? = null,
    val devices: Int = 1,
)

/*
 * Serializable payment method record with an id and titles in Russian and English.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PaymentMethodResponse(
    val id: Int, val title_ru: String, val title_en: String,
)

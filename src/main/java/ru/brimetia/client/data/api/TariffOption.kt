/*
 * Holds one tariff choice: device count, ruble price and optional offer price.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TariffOption(
    val devices: Int,
    val price_rub: Double,
    val offer_price_rub: Double? = null,
)

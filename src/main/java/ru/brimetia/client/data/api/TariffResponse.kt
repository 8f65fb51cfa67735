package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Absent options decode as empty, triggering the plans fallback; absent offer_percent and plan
 * decode as null.
 */
@Serializable
data class TariffResponse(
    val id: String,
    val title_ru: String,
    val title_en: String,
    val days: Int,
    val price_rub: Double,
    val options: List<TariffOption> = emptyList(),
    val offer_percent: Int? = null,
    val plan: String? = null,
) {
    // Falls back to a single one-device option at the base price when no options are given
    val plans: List<TariffOption>
        get() = if (options.isEmpty()) listOf(TariffOption(devices = 1, price_rub = price_rub)) else options
}

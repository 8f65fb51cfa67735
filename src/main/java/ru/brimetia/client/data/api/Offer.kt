/*
 * Serializable offer: id and percent required, tariff ids default empty, expiry nullable.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Offer(
    val id: String,
    val percent: Int,
    val tariff_ids: List<String> = emptyList(),
    val expires_at: String? = null,
)

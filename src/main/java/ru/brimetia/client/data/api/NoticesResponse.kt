/*
 * Serializable notice list with optional revision values; missing fields decode to defaults.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class NoticesResponse(
    val notices: List<Notice> = emptyList(),
    val subscription_rev: Int? = null,
    val config_rev: String? = null,
)

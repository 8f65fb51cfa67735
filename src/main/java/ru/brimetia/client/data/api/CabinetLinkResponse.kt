/*
 * Decodes a response holding a required URL and an optional expiry string.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Decoding fails without url; a missing expires_at becomes null.
 */
@Serializable
data class CabinetLinkResponse(
    val url: String,
    val expires_at: String? = null,
)

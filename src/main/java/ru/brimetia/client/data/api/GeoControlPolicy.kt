/*
 * Serializable policy whose fields all have defaults, so omitted fields decode as false, null and
 * zero.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GeoControlPolicy(
    val use_bundled: Boolean = false,
    val pin_version: String? = null,
    val force_rev: Int = 0,
)

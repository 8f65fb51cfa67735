/*
 * Serializable API address with an id, a base URL and an optional pin.
 */
package ru.brimetia.client.data.endpoints

import kotlinx.serialization.Serializable

@Serializable
data class Endpoint(
    val id: String,
    val url: String,
    val pin: String? = null
)

/*
 * Serializable restore reply with a required device token and an optional restore code that
 * defaults to null.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RestoreResponse(
    val device_token: String,
    val restore_code: String? = null,
)

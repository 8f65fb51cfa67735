/*
 * Serializable registration reply; decoding fails unless both device_token and restore_code are
 * present.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegisterResponse(
    val device_token: String,
    val restore_code: String,
)

/*
 * Serializable device registration request; only device_id must be given, the other fields default
 * to empty strings.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegisterRequest(
    val device_id: String,
    val model: String = "",
    val os_version: String = "",
    val app_version: String = "",
)

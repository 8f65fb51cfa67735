/*
 * Decodes a device list with its limit; missing keys give limit 1 and no devices.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceListResponse(
    val limit: Int = 1,
    val devices: List<DeviceInfo> = emptyList()
)

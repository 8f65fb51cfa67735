/*
 * Holds one device entry decoded by kotlinx.serialization; only id is required, and any missing
 * key takes the default shown.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    val id: Int,
    val model: String = "",
    val platform: String = "android",
    val os_version: String = "",
    val app_version: String = "",
    val created_at: String = "",
    val last_seen_at: String? = null,
    val current: Boolean = false
)

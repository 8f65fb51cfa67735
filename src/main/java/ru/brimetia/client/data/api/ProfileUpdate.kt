/*
 * Serializable profile change payload; every field is optional and defaults to null.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ProfileUpdate(
    val display_name: String? = null,
    val telegram: String? = null,
    val intended_devices: Int? = null,
)

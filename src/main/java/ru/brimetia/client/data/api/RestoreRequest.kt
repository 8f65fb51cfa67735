package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Restore request body.
 */
@Serializable
data class RestoreRequest(
    val restore_code: String,
    val replace_device_id: Int? = null
)

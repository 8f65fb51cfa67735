/*
 * Serializable login request body with email and password, plus an optional replace_device_id that
 * defaults to null.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PasswordLoginRequest(
    val email: String,
    val password: String,
    val replace_device_id: Int? = null,
)

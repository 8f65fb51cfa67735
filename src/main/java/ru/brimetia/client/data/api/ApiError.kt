/*
 * Serializable error shape whose code and message both decode to null when absent.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiError(
    val code: String? = null,
    val message: String? = null,
)

/*
 * Describes one notice decoded with kotlinx.serialization, where only id and title are required
 * and missing fields take their defaults.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Keys match property names exactly, including the snake_case ones.
 */
@Serializable
data class Notice(
    val id: Int,
    val kind: String = "info",
    val severity: String = "info",
    val title: String,
    val text: String = "",
    val url: String? = null,
    val silent: Boolean = false,
    val starts_at: String = "",
    val resolved_at: String? = null,
    val updated_at: String = "",
)

/*
 * Serializable diagnostics settings; missing fields decode as auto_upload true and a 180-minute
 * minimum interval.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Diagnostics(
    val auto_upload: Boolean = true,
    val min_interval_minutes: Int = 180,
)

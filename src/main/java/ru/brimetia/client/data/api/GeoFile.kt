/*
 * Serializable pair of a sha256 string and a Long size; both have no default, so both are required
 * when decoding.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GeoFile(
    val sha256: String,
    val size: Long
)

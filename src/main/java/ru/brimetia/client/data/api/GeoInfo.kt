/*
 * Serializable version string plus GeoFile entries keyed by string; files falls back to an empty
 * map when omitted.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GeoInfo(
    val version: String,
    val files: Map<String, GeoFile> = emptyMap()
)

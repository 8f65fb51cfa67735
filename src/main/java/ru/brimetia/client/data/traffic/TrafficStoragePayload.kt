/*
 * Serializable container for traffic records; an absent records field decodes to an empty list.
 */
package ru.brimetia.client.data.traffic

import kotlinx.serialization.Serializable

@Serializable
data class TrafficStoragePayload(
    val records: List<TrafficRecord> = emptyList(),
)

/*
 * Holds serializable traffic counters: bytes used and the byte limit.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Both fields default to zero when missing from serialized input.
 */
@Serializable
data class TrafficInfo(
    val used_bytes: Long = 0,
    val limit_bytes: Long = 0,
)

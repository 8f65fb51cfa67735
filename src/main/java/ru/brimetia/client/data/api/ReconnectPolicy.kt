/*
 * Serializable reconnect timings in milliseconds; any field absent from decoded input falls back
 * to its default, such as retry delays of 5, 15, 30 and 60 seconds.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ReconnectPolicy(
    val retry_delays_ms: List<Long> = listOf(5_000L, 15_000L, 30_000L, 60_000L),
    val network_settle_ms: Long = 2_000L,
    val fast_failure_ms: Long = 1_500L,
)

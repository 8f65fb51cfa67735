/*
 * Totals from one traffic reading: all bytes, non-direct bytes and per-tag deltas.
 */
package ru.brimetia.client.data.traffic

internal data class TrafficReading(
    val totalUpBytes: Long,
    val totalDownBytes: Long,
    val tagDeltas: Map<String, TagTrafficDelta> = emptyMap(),
    val vpnUpBytes: Long = 0L,
    val vpnDownBytes: Long = 0L,
)

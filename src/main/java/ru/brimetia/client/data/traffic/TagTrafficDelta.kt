/*
 * Upload and download byte counts for one outbound tag, summed from parsed stats.
 */
package ru.brimetia.client.data.traffic

data class TagTrafficDelta(
    val upBytes: Long,
    val downBytes: Long,
)

/*
 * Value key made of day, entry, tag and server strings, compared field by field.
 */
package ru.brimetia.client.data.traffic

internal data class TrafficKey(
    val day: String,
    val entry: String,
    val tag: String,
    val server: String,
)

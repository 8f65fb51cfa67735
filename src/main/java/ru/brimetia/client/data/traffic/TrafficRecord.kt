/*
 * Serializable traffic row identified by its five String fields, with mutable Long byte counters
 * that start at zero.
 */
package ru.brimetia.client.data.traffic

import kotlinx.serialization.Serializable

@Serializable
data class TrafficRecord(
    val day: String,
    val entry: String,
    val tag: String,
    val server: String,
    val kind: String,
    var up: Long = 0,
    var down: Long = 0,
    var sentUp: Long = 0,
    var sentDown: Long = 0,
)

/*
 * Serializable value holding a kid, a payload string and a sig string.
 */
package ru.brimetia.client.data.endpoints

import kotlinx.serialization.Serializable

@Serializable
data class Envelope(
    val kid: String,
    val payload: String,
    val sig: String,
)

/*
 * Serializable pair of optional mode strings, each null when absent from decoded input.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ModePolicy(val default: String? = null, val force: String? = null)

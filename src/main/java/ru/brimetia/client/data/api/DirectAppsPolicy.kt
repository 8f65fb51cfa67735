/*
 * Serializable holder of package names and prefixes; both lists default to empty when a field is
 * missing.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class DirectAppsPolicy(
    val packages: List<String> = emptyList(),
    val prefixes: List<String> = emptyList(),
)

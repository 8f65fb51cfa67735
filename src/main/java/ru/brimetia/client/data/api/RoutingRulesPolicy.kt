/*
 * Serializable routing policy holding three string lists, proxy_domains, direct_domains and
 * remove_builtin, each defaulting to empty.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RoutingRulesPolicy(
    val proxy_domains: List<String> = emptyList(),
    val direct_domains: List<String> = emptyList(),
    val remove_builtin: List<String> = emptyList(),
)

package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * TLS fragmentation policy.
 *
 * lengths/delay are "min-max" range strings.
 */
@Serializable
data class FragmentPolicy(
    val packets: String = "tlshello",
    val lengths: List<String> = listOf("10-60", "100-200"),
    val delay: String = "1-2",
    val panel_profiles: Boolean = false,
    val exclude_tags: List<String> = emptyList(),
)

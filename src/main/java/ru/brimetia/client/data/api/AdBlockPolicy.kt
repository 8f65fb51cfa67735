/*
 * Serializable ad-blocking settings: absent fields decode to the single list "category-ads" and no
 * domains.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AdBlockPolicy(
    val lists: List<String> = listOf("category-ads"),
    val domains: List<String> = emptyList(),
)

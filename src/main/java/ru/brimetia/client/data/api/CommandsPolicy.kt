package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * `commands` block of the policy payload. Every field has a neutral default,
 * so missing keys decode without failing.
 */
@Serializable
data class CommandsPolicy(
    val reconnect_rev: Int = 0,
    val disconnect_rev: Int = 0,
    val disconnect_message_ru: String = "",
    val disconnect_message_en: String = "",
)

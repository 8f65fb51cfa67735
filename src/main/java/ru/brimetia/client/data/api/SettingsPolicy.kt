/*
 * Holds five per-setting policies in one serializable record.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Defaults let input missing any key still deserialize.
 */
@Serializable
data class SettingsPolicy(
    val tls_fragment: BoolPolicy = BoolPolicy(),
    val block_ads: BoolPolicy = BoolPolicy(),
    val routing_mode: ModePolicy = ModePolicy(),
    val kill_switch: BoolPolicy = BoolPolicy(),
    val auto_select: BoolPolicy = BoolPolicy(),
)

package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Policy slot with an optional default and an optional forced value
 * (`{default|null, force|null}`). Both members are nullable and absent by default.
 */
@Serializable
data class BoolPolicy(
    val default: Boolean? = null,
    val force: Boolean? = null,
)

/*
 * Serializable sync policy; subscription_minutes defaults to 60 when the key is absent.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class SyncPolicy(val subscription_minutes: Long = 60)

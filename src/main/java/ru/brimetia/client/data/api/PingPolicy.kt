package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Параметры пинга: таймаут замера, число параллельных замеров и срок,
 * в течение которого результат считается свежим.
 */
@Serializable
data class PingPolicy(
    val timeout_ms: Long = 8000L,
    val parallelism: Int = 8,
    val fresh_ms: Long = 5 * 60_000L,
)

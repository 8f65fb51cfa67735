package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Клиентская политика локального тестирования туннеля.
 *
 * Дефолты применяются, если соответствующий ключ отсутствует при десериализации.
 */
@Serializable
data class TunnelCheckPolicy(
    val restart_core: Boolean = true,
    val timeout_ms: Long = 8_000L,
    val retry_delay_ms: Long = 1_000L,
    val min_restart_interval_ms: Long = 60_000L,
    val screen_off_check_ms: Long = 30_000L,
    val failover: Boolean = true,
    val connected_check_ms: Long = 30_000L,
    val balancer_restart_core: Boolean = false,
    val balancer_failover: Boolean = true,
    val balancer_failover_after: Int = 3,
    val balancer_warm_up_ms: Long = 90_000L,
)

package ru.brimetia.client.domain.model

/**
 * Настройки проактивной проверки туннеля.
 * Значения приводятся к допустимым диапазонам в clamped().
 */
data class TunnelCheckOptions(
    val restartCore: Boolean = true,
    /** Тайм-аут одной попытки проверки, мс. */
    val timeoutMs: Long = 8000L,
    /** Пауза между попытками, мс. */
    val retryDelayMs: Long = 1000L,
    /** Минимальный интервал между рестартами ядра, мс. */
    val minRestartIntervalMs: Long = 60000L,
    /** Период проверки туннеля при выключенном экране, мс. */
    val screenOffCheckMs: Long = 30_000L,
    /** Автоматическое переключение на другой сервер. */
    val failover: Boolean = true,
    /** Период проверки работающего туннеля, мс. */
    val connectedCheckMs: Long = 30_000L,
    val balancerRestartCore: Boolean = false,
    val balancerFailover: Boolean = true,
    val balancerFailoverAfter: Int = 3,
    val balancerWarmUpMs: Long = 90_000L,
) {
    /** Зажать значения в допустимые диапазоны. */
    fun clamped(): TunnelCheckOptions = copy(
        timeoutMs = timeoutMs.coerceIn(3_000L, 30_000L),
        retryDelayMs = retryDelayMs.coerceIn(200L, 10_000L),
        minRestartIntervalMs = minRestartIntervalMs.coerceIn(15_000L, 15 * 60_000L),
        screenOffCheckMs = screenOffCheckMs.coerceIn(5_000L, 10 * 60_000L),
        connectedCheckMs = connectedCheckMs.coerceIn(0L, 10 * 60_000L),
        balancerFailoverAfter = balancerFailoverAfter.coerceIn(2, 10),
        balancerWarmUpMs = balancerWarmUpMs.coerceIn(30_000L, 10 * 60_000L),
    )

    /** При выключенном автопереключении отключает failover. */
    fun withAutoSwitch(enabled: Boolean): TunnelCheckOptions =
        if (enabled) this else copy(failover = false)
}

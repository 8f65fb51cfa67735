package ru.brimetia.client.domain.model

/**
 * Все тонко настраиваемые параметры подключения.
 */
data class ConnectionTuning(
    /** Режим проверки «VPN реально работает» после connect. */
    val tunnelCheck: TunnelCheckOptions = TunnelCheckOptions(),
    /** Паузы автоматического переподключения. */
    val retryDelaysMs: List<Long> = listOf(5_000, 15_000, 30_000, 60_000),
    /** Сколько ждать стабилизации сети. */
    val networkSettleMs: Long = 2_000,
    /** Порог быстрого отказа после старта. */
    val fastFailureMs: Long = 1_500,
    /** Таймаут одного пинга узла. */
    val pingTimeoutMs: Long = 8_000,
    /** Сколько узлов пингуется параллельно. */
    val pingParallelism: Int = 8,
    /** Окно свежести кэша пинга. */
    val pingFreshMs: Long = 5 * 60_000,
    /** Период фоновой синхронизации подписки (минут). */
    val syncMinutes: Long = 60,
) {
    /** Значения, зажатые в разумные границы. */
    fun clamped(): ConnectionTuning = copy(
        tunnelCheck = tunnelCheck.clamped(),
        retryDelaysMs = retryDelaysMs.take(8).map { it.coerceIn(1_000, 600_000) }
            .ifEmpty { listOf(5_000L, 15_000L, 30_000L, 60_000L) },
        networkSettleMs = networkSettleMs.coerceIn(500, 15_000),
        fastFailureMs = fastFailureMs.coerceIn(300, 5_000),
        pingTimeoutMs = pingTimeoutMs.coerceIn(2_000, 30_000),
        pingParallelism = pingParallelism.coerceIn(1, 16),
        pingFreshMs = pingFreshMs.coerceIn(30_000, 60 * 60_000),
        syncMinutes = syncMinutes.coerceIn(15, 24 * 60),
    )
}

package ru.brimetia.client.service

import ru.brimetia.client.domain.model.TunnelCheckOptions

/**
 * Чисто функциональное решение «проверка туннеля не прошла — что делать»: на входе результат
 * проверки и текущее состояние счётчика неудач ([Input]), на выходе один из исходов [Action].
 */
object TunnelCheckPolicy {
    sealed class Action {
        abstract val failures: Int

        data object Ok : Action() {
            override val failures: Int = 0
        }

        /** Balancer-режим без разрешения на рестарт ядра — счётчик неудач не растёт. */
        data class BalancerPath(override val failures: Int) : Action()

        /** Рестарт ядра выключен в настройках — счётчик неудач не растёт. */
        data class RestartsOff(override val failures: Int) : Action()

        /** С прошлого рестарта прошло меньше [TunnelCheckOptions.minRestartIntervalMs] — рестарт откладывается. */
        data class HeldBySpacing(override val failures: Int) : Action()

        /** Порог failover достигнут: переключаемся на другой ключ, а не перезапускаем текущий. */
        data class Failover(override val failures: Int) : Action()

        /** Обычный перезапуск ядра. */
        data class Restart(override val failures: Int) : Action()
    }

    /**
     * [hasBalancerAtFailover] — balancer-режим на момент failover; при `null` вместо него берётся [hasBalancer].
     */
    data class Input(
        val failed: Boolean,
        val hasBalancer: Boolean,
        val options: TunnelCheckOptions,
        val failuresBefore: Int,
        val hasProfile: Boolean,
        val startedAt: Long,
        val lastRestartAt: Long,
        val hasBalancerAtFailover: Boolean? = null,
    )

    /**
     * Order matters: the balancer and restarts-off exits return before the counter grows, so they
     * keep failuresBefore; failover is tested before spacing, so the restart interval never holds
     * it back.
     */
    fun decide(input: Input): Action {
        if (!input.failed) return Action.Ok
        if (input.hasBalancer && !input.options.balancerRestartCore) {
            return Action.BalancerPath(input.failuresBefore)
        }
        if (!input.options.restartCore) {
            return Action.RestartsOff(input.failuresBefore)
        }
        val next = input.failuresBefore + 1
        /**
         * Failover needs at least a second counted failure: failuresBefore 1 gives next 2.
         */
        if (input.options.failover && next >= 2 && input.hasProfile &&
            !(input.hasBalancerAtFailover ?: input.hasBalancer)
        ) {
            return Action.Failover(next)
        }
        // Рестарты не чаще, чем раз в minRestartIntervalMs.
        if (input.startedAt - input.lastRestartAt < input.options.minRestartIntervalMs) {
            // The failure still counts: 6000 ms since the last restart against a 10000 ms minimum
            // holds the restart but returns next.
            return Action.HeldBySpacing(next)
        }
        return Action.Restart(next)
    }

    /**
     * Strict comparison: limit 3 allows counts 0, 1 and 2; a limit of 0 never retries.
     */
    fun shouldRetry(enabled: Boolean, count: Long, limit: Long): Boolean = enabled && count < limit
}

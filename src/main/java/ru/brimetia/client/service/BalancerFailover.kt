package ru.brimetia.client.service

import ru.brimetia.client.domain.model.TunnelCheckOptions

/**
 * Decides what a checker failure means for the balancer: is it counted and
 * should it switch after this failure?
 *
 * Not counted while auto-switch is off, during the balancer warm-up after a
 * core start or a network change, and while the network itself does not answer.
 *
 * Then: switching needs balancerFailoverAfter consecutive counted failures
 * AND at least balancerWarmUpMs to have passed since the first of them.
 */
internal object BalancerFailover {

    sealed class Verdict {
        /** Counted, not yet enough to switch: [failures] of [needed], failing for [failingForMs]. */
        data class Count(val failures: Int, val needed: Int, val failingForMs: Long = 0) : Verdict()

        /** Not counted. [resetCount] tells whether the earlier counted failures are cleared. */
        data class NotCounted(val reason: String, val resetCount: Boolean) : Verdict()

        /** Counted failures reached the threshold: switch now. */
        data class Switch(val failures: Int) : Verdict()
    }

    /**
     * @param failures counted failures so far (consecutive)
     * @param coreAgeMs core uptime
     * @param networkAgeMs time since the last underlying network change, or null
     * @param networkAlive whether the underlying network answers on its own;
     *   null if unknown
     * @param failingForMs time since the first counted failure
     */
    fun decide(
        failures: Int,
        coreAgeMs: Long,
        networkAgeMs: Long?,
        networkAlive: Boolean?,
        options: TunnelCheckOptions,
        failingForMs: Long = 0,
    ): Verdict {
        // Both flags must be on for any failure to count.
        if (!options.failover || !options.balancerFailover) return Verdict.NotCounted("auto-switch is off", true)
        if (coreAgeMs < options.balancerWarmUpMs) {
            return Verdict.NotCounted("core is ${coreAgeMs / 1000} s old, balancer warm-up", true)
        }
        // Null means no network change is known, so only the core's age gates here.
        if (networkAgeMs != null && networkAgeMs < options.balancerWarmUpMs) {
            return Verdict.NotCounted("network changed ${networkAgeMs / 1000} s ago, balancer warm-up", true)
        }
        // This only pauses counting. Earlier counted failures are kept, unlike the warm-up cases
        // above, which clear them.
        if (networkAlive == false) {
            return Verdict.NotCounted("the network itself does not answer", false)
        }

        val next = failures + 1
        // The clock starts at the first counted failure, so failingForMs is ignored when failures
        // is 0. Example: needed 3, warm-up 30000 ms. A third failure at 20000 ms only counts; a
        // fourth at 31000 ms switches.
        val sinceFirstFailure = if (failures == 0) 0L else failingForMs
        // Meeting the count alone is not enough, so the count can keep growing past the threshold
        // until the time condition also holds.
        return if (next >= options.balancerFailoverAfter && sinceFirstFailure >= options.balancerWarmUpMs) {
            Verdict.Switch(next)
        } else {
            Verdict.Count(next, options.balancerFailoverAfter, sinceFirstFailure)
        }
    }
}

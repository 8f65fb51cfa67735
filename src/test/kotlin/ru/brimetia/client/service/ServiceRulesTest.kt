/*
 * Unit tests of the pure decision functions behind the VPN service. BalancerFailover.decide
 * settles when balancer failures count toward a switch, and TunnelCheckPolicy.decide picks the
 * action for a failed tunnel check. The tests also cover when a failed check is retried and which
 * routes the kill switch installs. The helpers fill every input with a neutral default, so each
 * assertion changes only the inputs that select its case, using the default TunnelCheckOptions
 * unless a copy is passed.
 */
package ru.brimetia.client.service

import java.math.BigInteger
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.brimetia.client.domain.model.TunnelCheckOptions
import ru.brimetia.client.service.BalancerFailover.Verdict
import ru.brimetia.client.service.TunnelCheckPolicy.Action

class ServiceRulesTest {
    private val options = TunnelCheckOptions()

    /**
     * The defaults describe a core 600 000 ms old, no recorded network change and unknown network
     * liveness; decide takes failingForMs last, unlike this helper's order.
     */
    private fun verdict(
        failures: Int = 0,
        coreAgeMs: Long = 600_000,
        networkAgeMs: Long? = null,
        networkAlive: Boolean? = null,
        failingForMs: Long = 0,
        opts: TunnelCheckOptions = options,
    ) = BalancerFailover.decide(failures, coreAgeMs, networkAgeMs, networkAlive, opts, failingForMs)

    @Test
    fun balancerFailuresAreNotCountedWhileSwitchingIsOffWarmingUpOrOffline() {
        // Each of these leaves the failure uncounted and asks for the count to be reset: automatic
        // switching off, balancer failover off, a core only 89 999 ms old, or a network that
        // changed 10 000 ms ago.
        assertEquals(true, (verdict(opts = options.withAutoSwitch(false)) as Verdict.NotCounted).resetCount)
        assertEquals(true, (verdict(opts = options.copy(balancerFailover = false)) as Verdict.NotCounted).resetCount)
        assertEquals(true, (verdict(failures = 2, coreAgeMs = 89_999) as Verdict.NotCounted).resetCount)
        assertEquals(true, (verdict(failures = 2, networkAgeMs = 10_000) as Verdict.NotCounted).resetCount)
        // A dead network pauses the count without clearing it.
        assertEquals(false, (verdict(failures = 2, networkAlive = false) as Verdict.NotCounted).resetCount)
    }

    @Test
    fun balancerSwitchesOnlyAfterEnoughFailuresOverTheWarmUp() {
        // With no earlier failures the count becomes 1 of a threshold of 3, and the 500 000 ms
        // passed in is reported as 0.
        assertEquals(Verdict.Count(1, 3, 0), verdict(failures = 0, failingForMs = 500_000))
        // Enough failures, but all within the warm-up: the count grows past the threshold.
        assertEquals(Verdict.Count(3, 3, 60_000), verdict(failures = 2, failingForMs = 60_000))
        // Three failures spread over 90 000 ms switch, while the same three over 60 000 ms above
        // were only counted.
        assertEquals(Verdict.Switch(3), verdict(failures = 2, failingForMs = 90_000, networkAlive = true))
    }

    /**
     * startedAt is fixed at 1 000 000, and lastRestartAt 0 puts the last restart far enough back
     * to hold nothing.
     */
    private fun decide(
        failed: Boolean = true,
        hasBalancer: Boolean = false,
        opts: TunnelCheckOptions = options,
        failuresBefore: Int = 0,
        hasProfile: Boolean = true,
        startedAt: Long = 1_000_000,
        lastRestartAt: Long = 0,
        hasBalancerAtFailover: Boolean? = null,
    ) = TunnelCheckPolicy.decide(
        TunnelCheckPolicy.Input(failed, hasBalancer, opts, failuresBefore, hasProfile, startedAt, lastRestartAt, hasBalancerAtFailover),
    )

    @Test
    fun tunnelCheckPolicyPicksTheAction() {
        // A passing check is Ok whatever the earlier failure count.
        assertEquals(Action.Ok, decide(failed = false, failuresBefore = 4))
        // With a balancer, the failure goes down the balancer path carrying the earlier count 2,
        // unless balancerRestartCore is set, in which case it restarts as failure 3.
        assertEquals(Action.BalancerPath(2), decide(hasBalancer = true, failuresBefore = 2))
        assertEquals(Action.Restart(3), decide(hasBalancer = true, failuresBefore = 2, opts = options.copy(balancerRestartCore = true)))
        // With restartCore off, the policy reports RestartsOff instead of restarting.
        assertEquals(Action.RestartsOff(2), decide(failuresBefore = 2, opts = options.copy(restartCore = false)))
        // The first failure restarts; the second fails over, even right after a restart.
        assertEquals(Action.Restart(1), decide())
        assertEquals(Action.Failover(2), decide(failuresBefore = 1, lastRestartAt = 999_000))
        // A last restart at 950 000, 50 000 ms before startedAt, holds a first failure, while the
        // second failure above fails over despite a restart at 999 000.
        assertEquals(Action.HeldBySpacing(1), decide(lastRestartAt = 950_000))
        // Without a profile, or with hasBalancerAtFailover set, the second failure restarts
        // instead of failing over.
        assertEquals(Action.Restart(2), decide(failuresBefore = 1, hasProfile = false))
        assertEquals(Action.Restart(2), decide(failuresBefore = 1, hasBalancerAtFailover = true))
    }

    @Test
    fun tunnelCheckRetriesOnlyFastFailures() {
        // Only a failed check that ended before the 1 500 ms bound is retried: 1 499 is retried,
        // exactly 1 500 is not, and a success never is.
        assertTrue(TunnelCheckPolicy.shouldRetry(true, 1_499, 1_500))
        assertFalse(TunnelCheckPolicy.shouldRetry(true, 1_500, 1_500))
        assertFalse(TunnelCheckPolicy.shouldRetry(false, 10, 1_500))
    }

    /**
     * The number of addresses in a route is 2^(bits − prefix); for example, an IPv4 /8 holds 2^24.
     */
    private fun size(route: KillSwitchRoutes.Route, bits: Int) = BigInteger.ONE.shiftLeft(bits - route.prefix)

    private fun covers(routes: List<KillSwitchRoutes.Route>, bits: Int, address: String): Boolean {
        val value = BigInteger(1, InetAddress.getByName(address).address)
        return routes.any {
            val start = BigInteger(1, InetAddress.getByName(it.address).address)
            // The range is half-open: the first address past the route lies outside it.
            value >= start && value < start + size(it, bits)
        }
    }

    @Test
    fun killSwitchRoutesTakeEverythingOrEverythingButTheLan() {
        // Without the LAN exception, the kill switch routes each address family as a single /0.
        assertEquals(listOf(KillSwitchRoutes.Route("0.0.0.0", 0)), KillSwitchRoutes.v4(false))
        assertEquals(listOf(KillSwitchRoutes.Route("::", 0)), KillSwitchRoutes.v6(false))

        val v4 = KillSwitchRoutes.v4(true)
        // Blocks of 2^24, 2^20, 2^16, 2^16 and 2^28 addresses (a /8, a /12, two /16s and a /4) are
        // left out, and the route sizes must add up to exactly the rest.
        val lan4 = listOf(24, 20, 16, 16, 28).sumOf { BigInteger.ONE.shiftLeft(it) }
        assertEquals(BigInteger.ONE.shiftLeft(32) - lan4, v4.sumOf { size(it, 32) })
        // One address inside each left-out block must fall outside every route.
        listOf("10.1.2.3", "172.31.255.255", "192.168.1.1", "169.254.0.1", "239.1.1.1").forEach {
            assertFalse(it, covers(v4, 32, it))
        }
        listOf("9.255.255.255", "11.0.0.0", "172.32.0.0", "203.0.113.5", "240.0.0.1").forEach {
            assertTrue(it, covers(v4, 32, it))
        }

        val v6 = KillSwitchRoutes.v6(true)
        // IPv6 leaves out a /7, a /10 and a /8: 2^121, 2^118 and 2^120 addresses.
        val lan6 = listOf(121, 118, 120).sumOf { BigInteger.ONE.shiftLeft(it) }
        assertEquals(BigInteger.ONE.shiftLeft(128) - lan6, v6.sumOf { size(it, 128) })
        listOf("fd00::1", "fe80::1", "ff02::1").forEach { assertFalse(it, covers(v6, 128, it)) }
        // fec0::1 lies just past the /10 that holds fe80::1, and the loopback ::1 is still routed.
        listOf("2001:db8::1", "fec0::1", "::1").forEach { assertTrue(it, covers(v6, 128, it)) }
    }
}

/*
 * Tests AutoSelectEngine's ordering and selection rules on server entities with fixed fields, and
 * its quickRound loop driven by stubbed measure functions with real delays.
 */
package ru.brimetia.client.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.brimetia.client.data.db.ServerEntity

class AutoSelectEngineTest {
    /**
     * Only the ping and pingedAt vary; -1 and -2 are the two negative values these tests use.
     */
    private fun server(id: String, ping: Long, pingedAt: Long = 0) =
        ServerEntity(id, 1, id, "VLESS", "host", 443, "", ping, false, "", 0, pingedAt)

    @Test
    fun orderingAndSelectionRules() {
        val servers = listOf(server("failed", -2), server("new", -1), server("slow", 300), server("fast", 80))
        // Positive pings come first, fastest first, then -1, then -2.
        assertEquals(listOf("fast", "slow", "new", "failed"), AutoSelectEngine.probeOrder(servers).map { it.id })
        assertEquals("fast", AutoSelectEngine.selectBestServer(servers)?.id)
        // With no positive ping there is no best server.
        assertNull(AutoSelectEngine.selectBestServer(servers.take(2)))

        // Indexes come back lowest value first, with null last: 20 at index 2, 50 at index 1, then
        // index 0.
        assertEquals(listOf(2, 1, 0), AutoSelectEngine.downloadOrder(listOf(null, 50, 20)))
        val pinged = listOf(server("a", 40, pingedAt = 1_000), server("b", -2, pingedAt = 9_000))
        // With now 10000, a was pinged 9000 ms ago, inside the 9500 cap, so it gives 40; b's
        // failed ping gives null.
        assertEquals(listOf(40L, null), AutoSelectEngine.recentLatencies(pinged, now = 10_000, maxAgeMs = 9_500))
        // With a 9000 cap, a's age of 9000 no longer counts as recent, and the whole result is
        // null.
        assertNull(AutoSelectEngine.recentLatencies(pinged, now = 10_000, maxAgeMs = 9_000))
    }

    @Test
    fun quickRoundStopsAGraceAfterTheFirstReplyOrWhenAllHaveFailed() = runBlocking {
        val scope = CoroutineScope(Dispatchers.Default)
        val delays = mapOf("fast" to 20L, "failing" to 0L, "slow" to 10_000L)
        val started = System.currentTimeMillis()
        // fast answers after 20 ms and failing at once with -2; slow would take 10 s, but the
        // round returns long before.
        val results = AutoSelectEngine.quickRound(delays.keys.toList(), 3, 200, 5_000, scope) { id ->
            delay(delays.getValue(id))
            if (id == "failing") -2L else 30L
        }
        // slow is left out of the result, while the failure is kept as -2.
        assertEquals(mapOf("fast" to 30L, "failing" to -2L), results)
        assertTrue(System.currentTimeMillis() - started < 3_000)

        // When every id fails, the round ends without waiting out the time limit and returns each
        // failure.
        val failed = AutoSelectEngine.quickRound(listOf("a", "b"), 1, 200, 5_000, scope) { -2L }
        assertEquals(mapOf("a" to -2L, "b" to -2L), failed)
        assertTrue(System.currentTimeMillis() - started < 3_000)
    }
}

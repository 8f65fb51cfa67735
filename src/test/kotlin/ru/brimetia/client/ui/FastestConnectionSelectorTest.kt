/*
 * Checks, on virtual time, that FastestConnectionSelector reports a failure once its download
 * measurement runs past its time limit.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

class FastestConnectionSelectorTest {
    @Test
    fun downloadMeasurementPastItsLimitShowsTheFailure() = runTest {
        // The first lambda suspends until cancelled, so nothing it does ever finishes;
        // backgroundScope cancels the selector's coroutines when the test ends.
        val selector = FastestConnectionSelector(backgroundScope, { awaitCancellation() }, { null }, { true })
        selector.start()
        // Advances 125 001 ms, one past 125 s, then runCurrent runs the work that became due.
        testScheduler.advanceTimeBy(125_001L)
        testScheduler.runCurrent()
        assertEquals(FastestConnectionProgress(failed = true), selector.progress.value)
    }
}

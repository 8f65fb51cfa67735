/*
 * Runs one server selection at a time and publishes its state through progress: a download
 * measurement with per-check counts, or a latency measurement after skip. A winner goes to
 * applyWinner, and a missing winner, an error, a timeout or a rejected winner leaves progress
 * marked failed rather than cleared. A job clears shared state only while selection still points
 * to it.
 */
package ru.brimetia.client.ui

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import ru.brimetia.client.data.db.ServerEntity

internal class FastestConnectionSelector(
    private val scope: CoroutineScope,
    private val measureDownload: suspend ((completedChecks: Int, totalChecks: Int) -> Unit) -> ServerEntity?,
    private val measureLatency: suspend () -> ServerEntity?,
    private val applyWinner: suspend (ServerEntity) -> Boolean,
) {
    private val _progress = MutableStateFlow<FastestConnectionProgress?>(null)
    val progress: StateFlow<FastestConnectionProgress?> = _progress.asStateFlow()
    private var selection: Job? = null

    fun start() {
        // Non-null progress means a run is active or a failure is still shown, and cancel clears
        // both.
        if (_progress.value != null) return
        select(usingLatency = false)
    }

    fun skip() {
        val current = _progress.value ?: return
        if (!current.usingLatency) select(usingLatency = true)
    }

    fun cancel() {
        val running = selection
        // Clearing selection first makes the cancelled job's finally see that it is no longer
        // current.
        selection = null
        _progress.value = null
        running?.cancel()
    }

    private fun select(usingLatency: Boolean) {
        val previous = selection
        // LAZY start keeps the body from running before selection is assigned, so the identity
        // check in finally holds.
        val newSelection = scope.launch(start = CoroutineStart.LAZY) {
            val currentJob = coroutineContext.job
            try {
                val winner = if (usingLatency) {
                    probe(measureLatency)
                } else {
                    downloadWinner(currentJob)
                }
                // A superseded run stops here before applying a winner or marking failure.
                coroutineContext.ensureActive()
                val applied = winner?.let { probe { applyWinner(it) } } == true
                coroutineContext.ensureActive()
                if (!applied) _progress.value = _progress.value?.copy(failed = true)
            } finally {
                if (selection === currentJob) {
                    selection = null
                    if (_progress.value?.failed != true) _progress.value = null
                }
            }
        }
        selection = newSelection
        _progress.value = FastestConnectionProgress(usingLatency = usingLatency)
        // Cancelled only after selection points to the new job, so the old finally leaves the new
        // progress intact.
        previous?.cancel()
        newSelection.start()
    }

    private suspend fun downloadWinner(selection: Job): ServerEntity? {
        val measurement = scope.async {
            probe { measureDownload { completed, total ->
                scope.launch {
                    // Late callbacks from a replaced or cancelled run are dropped, and a failed
                    // state is never overwritten.
                    if (this@FastestConnectionSelector.selection === selection && selection.isActive) {
                        val current = _progress.value
                        if (current != null && !current.failed) {
                            _progress.value = FastestConnectionProgress(completed = completed, total = total)
                        }
                    }
                }
            } }
        }
        return try {
            // A timeout yields null, so the run ends as failed; finally stops the measurement,
            // which is not this job's child.
            withTimeoutOrNull(DOWNLOAD_LIMIT_MS) { measurement.await() }
        } finally {
            measurement.cancel()
        }
    }

    // Any failure other than cancellation is reported as a missing result.
    private suspend fun <T> probe(block: suspend () -> T?): T? = try {
        block()
    } catch (error: CancellationException) {
        throw error
    } catch (_: Exception) {
        null
    }

    private companion object {
        const val DOWNLOAD_LIMIT_MS = 125_000L
    }
}

/*
 * Coordinates account refreshes: a fetch keyed by the current token runs in one shared async job,
 * and its result is applied under a mutex only if the token and a generation counter still match.
 * Concurrent refresh calls share the running job. invalidate and updateAccount bump the
 * generation, so fetches begun earlier are discarded. The top-level helpers decide whether to
 * reconnect and run a refresh before a change callback.
 */
package ru.brimetia.client.data

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException

internal class AccountRefreshCoordinator<T>(
    private val scope: CoroutineScope,
    private val token: () -> String?,
    private val fetch: suspend (String) -> Result<T>,
    private val apply: suspend (T, Boolean) -> Boolean,
    private val onFailure: suspend (String, Throwable) -> Unit = { _, _ -> },
) {
    private val lock = Any()
    private val applying = Mutex()
    // Raised by invalidate and updateAccount; a fetch captures it at start and is applied only if
    // it is unchanged.
    private var generation = 0L
    // Passed to apply and cleared only when apply returns true, so a change survives a rejected
    // apply.
    private var accountChanged = false
    private var inFlight: Deferred<Result<Unit>>? = null

    // Callers hold lock, since this reads and writes inFlight and generation.
    private fun request(): Deferred<Result<Unit>> {
        // A completed job is not reused, so a later refresh starts a new fetch.
        inFlight?.takeUnless(Deferred<Result<Unit>>::isCompleted)?.let { return it }
        // Without a token no fetch runs and inFlight is left unchanged.
        val expected = token() ?: return CompletableDeferred<Result<Unit>>().apply {
            complete(Result.failure(IllegalStateException("No token")))
        }
        val expectedGeneration = generation
        // Started lazily so inFlight is assigned before the body can run.
        return scope.async(start = CoroutineStart.LAZY) {
            try {
                val loaded = fetch(expected)
                applying.withLock {
                    // Results fetched for a previous account or generation are discarded.
                    val current = synchronized(lock) {
                        generation == expectedGeneration && token() == expected
                    }
                    if (!current) {
                        Result.failure(IllegalStateException("Account changed during refresh"))
                    } else {
                        loaded.exceptionOrNull()?.let { error ->
                            onFailure(expected, error)
                            return@withLock Result.failure(error)
                        }
                        val changed = synchronized(lock) { accountChanged }
                        val applied = apply(loaded.getOrThrow(), changed)
                        if (applied) synchronized(lock) { accountChanged = false }
                        Result.success(Unit)
                    }
                }
            } catch (cancelled: CancellationException) {
                // Rethrown so cancellation cancels the job instead of becoming a failed result.
                throw cancelled
            } catch (error: Exception) {
                Result.failure(error)
            }
        }.also {
            inFlight = it
            it.start()
        }
    }

    suspend fun refresh(): Result<Unit> = synchronized(lock) { request() }.await()

    suspend fun invalidate(expected: String, onInvalidated: suspend () -> Unit) {
        applying.withLock {
            // A different token means another account is active, so nothing is reset and
            // onInvalidated is skipped.
            if (token() != expected) return
            synchronized(lock) {
                generation += 1
                inFlight = null
                accountChanged = false
            }
            onInvalidated()
        }
    }

    suspend fun updateAccount(
        isChanged: () -> Boolean,
        afterUpdate: suspend () -> Unit = {},
    ): Result<Unit> {
        val job = applying.withLock {
            synchronized(lock) {
                generation += 1
                inFlight = null
                // Accumulates: an earlier unapplied change stays true even if isChanged returns
                // false.
                accountChanged = isChanged() || accountChanged
            }
            afterUpdate()
            // The new job waits on applying until this block releases it; it is awaited outside
            // the mutex.
            synchronized(lock) { request() }
        }
        return job.await()
    }
}

fun shouldReconnectAccount(
    connected: Boolean,
    current: String?,
    newValue: String?,
    force: Boolean,
): Boolean {
    // Disconnected, null or blank values never reconnect, even with force.
    if (!connected || newValue == null || newValue.isBlank()) return false
    if (force) return true
    // A first value never reconnects; current "a" and newValue "b" returns true.
    return current != null && current != newValue
}

suspend fun syncAccountSubscription(
    connected: Boolean,
    changed: Boolean,
    refresh: suspend (Boolean) -> Result<Unit>,
    onChanged: () -> Unit,
) {
    // A failed refresh is rethrown to the caller.
    refresh(connected).getOrThrow()
    // Reached only after a successful refresh.
    if (changed) onChanged()
}

/*
 * Implements several resumable two-argument suspend blocks as one state machine, with kind
 * choosing the body. invoke never runs this object: it calls create to build a fresh copy that
 * starts at state 0 with the same captured values, then starts that copy with invokeSuspend(Unit).
 * The state field records which suspension point to resume from. The value field carries a local
 * across a suspension, or the receiver passed to create. Every body returns COROUTINE_SUSPENDED
 * when a callee suspends and Unit when it finishes.
 */
package app.callbacks

import android.view.textclassifier.TextClassifier
import app.callbacks.v_2

/** Several two-argument suspend blocks merged into one class; [kind] selects the body. */
class CoroutineTask : g8.i_2, (Any?, Any?) -> Any? {
    /**
     * The resume point is 0 on first entry, then the number of the last suspension taken. Any
     * state a body does not expect reaches the "resume before invoke" error, which returns null.
     */
    @JvmField var state: Int = 0
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val timeout: Long
    /**
     * Kind 1 keeps its h0.h_2 here, kinds 0 and 3 keep the object being sent, and kinds 2 and 4
     * keep create's receiver.
     */
    @JvmField var value: Any? = null

    /**
     * Kind 1 stores the h0.h_2 in value instead of first, leaving first and second for the
     * requester and the request.
     */
    constructor(audioManager: h0.h_2, kHz: Long, isLoading: i0.f_2, callback: h0.f_2, dispatcher: e8.c_2?) : super(2, dispatcher) {
        kind = 1; value = audioManager; timeout = kHz; first = isLoading; second = callback
    }
    constructor(nsPerSample: Long, completion: e8.c_2?, source: CharSequence, coroutineScope: m0.s_2) : super(2, completion) {
        kind = 2; first = coroutineScope; second = source; timeout = nsPerSample
    }
    /**
     * Kinds 0, 3 and 4 use this constructor with an explicit kind; create maps every kind above 3
     * to 4.
     */
    constructor(isLoading: Any?, onFullScreen: Long, quality: Any?, channel: e8.c_2?, i: Int) : super(2, channel) {
        kind = i; first = isLoading; timeout = onFullScreen; second = quality
    }

    /**
     * Kinds 2 and 4 also copy the receiver into value, which invokeSuspend later reads as the
     * TextClassifier or the r.f2_2.
     */
    override fun create(continuation: Any?, completion: e8.c_2): e8.c_2 {
        return if (kind == 0) CoroutineTask(first as w0.a1_2, timeout, second as s.l_2, completion, 0)
        else if (kind == 1) CoroutineTask(value as h0.h_2, timeout, first as i0.f_2, second as h0.f_2, completion)
        else if (kind == 2) CoroutineTask(timeout, completion, second as CharSequence, first as m0.s_2).also { it.value = continuation }
        else if (kind == 3) CoroutineTask(first as a9.i1_2, timeout, second as s.l_2, completion, 3)
        else CoroutineTask(first as r.h2_2, timeout, second as kotlin.jvm.internal.d0_2, completion, 4).also { it.value = continuation }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> (create(p1 as a9.d0_2, p2 as e8.c_2) as CoroutineTask).invokeSuspend(Unit)
        1 -> (create(p1 as a9.d0_2, p2 as e8.c_2) as CoroutineTask).invokeSuspend(Unit)
        2 -> (create(p1 as TextClassifier, p2 as e8.c_2) as CoroutineTask).invokeSuspend(Unit)
        3 -> (create(p1 as a9.d0_2, p2 as e8.c_2) as CoroutineTask).invokeSuspend(Unit)
        else -> (create(p1 as r.f2_2, p2 as e8.c_2) as CoroutineTask).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val COROUTINE_SUSPENDED = f8.a_2.COROUTINE_SUSPENDED
        // Kind 0 sends an s.m_2 wrapping any pending s.n_2 and clears it, then sends a new s.n_2
        // built from timeout and stores it in first.value.
        if (kind == 0) {
            val onPulse = second as s.l_2?
            val audioManager = first as w0.a1_2
            when (state) {
                0 -> {
                    z7.a_2.e(result)
                    // Cancel a press that is still pending before starting a new one
                    val pending = audioManager.value as s.n_2?
                    if (pending != null) {
                        val cancel = s.m_2(pending)
                        // With no onPulse nothing is sent, but the pending value is still cleared
                        // and replaced.
                        if (onPulse != null) {
                            value = audioManager
                            state = 1
                            if (onPulse.a(cancel, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                        audioManager.value = null
                    }
                }
                // Resumed after the cancel was sent: clear the holder and fall through to create
                // the new value.
                1 -> {
                    val holder = value as w0.a1_2
                    z7.a_2.e(result)
                    holder.value = null
                }
                // Resumed after the new value was sent; it was kept in value across the suspension
                // so it can now be stored.
                2 -> {
                    val speed = value as s.n_2
                    z7.a_2.e(result)
                    audioManager.value = speed
                    return Unit
                }
                else -> {
                    a8.d_2.q("call to 'resume' before 'invoke' with coroutine"); return null
                }
            }
            val speed = s.n_2(timeout)
            if (onPulse != null) {
                value = speed
                state = 2
                if (onPulse.a(speed, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            audioManager.value = speed
            return Unit
        } else if (kind == 1) {
            when (state) {
                0 -> {
                    z7.a_2.e(result)
                    val pendingJob = (value as h0.h_2).r
                    if (pendingJob != null) {
                        // State is set before the call, so a resume after the wait goes straight
                        // to the request.
                        state = 1
                        if (m0.u0_2(pendingJob.d, this, 0).invokeSuspend(Unit) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                }
                1 -> z7.a_2.e(result)
                2 -> { z7.a_2.e(result); return Unit }
                else -> { a8.d_2.q("call to 'resume' before 'invoke' with coroutine"); return null }
            }
            val requester = first as i0.f_2
            val request = second as h0.f_2
            state = 2
            if (requester.a(request, this) != COROUTINE_SUSPENDED) return Unit
            return COROUTINE_SUSPENDED
        } else if (kind == 2) {
            when (state) {
                0 -> {
                    z7.a_2.e(result)
                    val mainReport = value as TextClassifier
                    state = 1
                    val validated = m0.s_2.a(first as m0.s_2, second as CharSequence, timeout, mainReport, this)
                    if (validated === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> z7.a_2.e(result)
                else -> { a8.d_2.q("call to 'resume' before 'invoke' with coroutine"); return null }
            }
            return Unit
        } else if (kind == 3) {
            val scanBack = second as s.l_2
            // active stays null in states 0 and 1, so the s.n_2 is sent. In state 2 it is restored
            // from value, so only the s.o_2 remains to send.
            var active: s.o_2? = null
            when (state) {
                0 -> {
                    z7.a_2.e(result)
                    val isWatching = first as a9.i1_2
                    state = 1
                    if (isWatching.j(this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> z7.a_2.e(result)
                2 -> {
                    active = value as s.o_2
                    z7.a_2.e(result)
                }
                3 -> { z7.a_2.e(result); return Unit }
                else -> { a8.d_2.q("call to 'resume' before 'invoke' with coroutine"); return null }
            }

            // Emit the press first, then its release
            if (active == null) {
                val speed = s.n_2(timeout)
                active = s.o_2(speed)
                value = active
                state = 2
                if (scanBack.a(speed, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // value is cleared before the last send because nothing has to survive that
            // suspension.
            value = null
            state = 3
            if (scanBack.a(active, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            return Unit
        } else {
            val isWatching = first as r.h2_2
            if (state == 0) {
                z7.a_2.e(result)
            val reportId = value as r.f2_2
            val reportKey = isWatching.g(timeout)
            val scanBack = second as kotlin.jvm.internal.d0_2
            val dispatcher = v_2(scanBack, isWatching, reportId, 5)
            state = 1
            if (n.d_2.d(0.0f, reportKey, null, dispatcher, this, 12) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            } else if (state == 1) {
                z7.a_2.e(result)
            } else { a8.d_2.q("call to 'resume' before 'invoke' with coroutine"); return null }
            return Unit
        }
    }
}

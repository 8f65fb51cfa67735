/*
 * Starts a suspend block in the caller's own frame and turns an immediate result into a return
 * value, a thrown exception or COROUTINE_SUSPENDED.
 */
package app.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

fun checkNotNull(value: Any?, message: String) {
    if (value == null)
        // A null value is passed with the message to a8.d_2.y. Any non-null value does nothing.
        a8.d_2.y(message)
}

fun startUndispatchedOrReturn(
    receiver: f9.r_2,
    `this`: f9.r_2,
    block: (Any?, Continuation<Any?>) -> Any?
): Any? {
    val invoke = try {
        when {
            // `this` is passed as the block's receiver and receiver as its completion.
            block !is g8.a_2 -> startCoroutine(block, `this`, receiver)
            else -> block.invoke(`this`, receiver)
        }
    } catch (e: Throwable) {
        // A throw during the synchronous part becomes an a9.u_2 result, so it is handled by the
        // same checks below.
        a9.u_2(e, false)
    }
    return if (invoke !== COROUTINE_SUSPENDED) {
        val immediateValue = receiver.R(invoke)
        // If R returns a9.g0_2.e, the result is reported as COROUTINE_SUSPENDED. An a9.u_2
        // rethrows its stored exception, and any other value is unwrapped by a9.g0_2.E.
        if (immediateValue !== a9.g0_2.e) {
            if (immediateValue is a9.u_2) {
                throw immediateValue.a
            }
            a9.g0_2.E(immediateValue)
        } else COROUTINE_SUSPENDED
    } else invoke
}

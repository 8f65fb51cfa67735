/*
 * Submits a labelled action to an executor with a prepared job, and runs a scroll step that
 * reports how far it moved.
 */
package app.util

import kotlin.jvm.internal.Ref

fun e5.b0_2.executeAndCollect(
    label: String,
    executor: o5.j_2,
    action: p8.a_2
): e5.b0_2 {
    val mainHandler = androidx.lifecycle.j0_2(0)
    val job = k3.i_2()
    job.c = k3.n_2()
    val coroutine = k3.l_2(job)

    job.b = coroutine
    // The job's fields are filled before execute, because the submitted task receives the job.
    job.a = e5.h0_2::class.java

    try {
        executor.execute(b.s_2(this, label, action, mainHandler, job, 2))
        job.a = Unit
    } catch (e: Exception) {
        // A failed submission is passed to coroutine.c.i instead of being thrown.
        coroutine.c.i(e)
    }

    return e5.b0_2()
}

suspend fun r.a2_2.compute(f: Float): Float {
    // This holder carries the scrollBy result out of the lambda. It stays 0f if the lambda never
    // runs.
    val next = Ref.FloatRef()
    this.c(p.u0_2.Default) { next.element = scrollBy(f) }
    return next.element
}

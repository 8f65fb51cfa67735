package app.flow

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import suspension.ContinuationImpl

/**
 * Continuation of [TaskHolder.first]. On resumption it stores the result, marks the label and
 * re-enters that function.
 */
class ResumeContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    /** Value holder kept across suspension. */
    var ref: Ref.ObjectRef<Any?>? = null

    /** Collector kept across suspension. */
    var collector: ValueCollector? = null

    /** Result passed in on resumption. */
    var result: Any? = null

    /** State label; the sign bit is set before re-entry. */
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks re-entry after resumption, and the lower bits still hold the state
        // label.
        label = label or Int.MIN_VALUE
        return TaskHolder.first(null, this)
    }
}

package app.flow

import android.os.Build
import flowcontrol.AbortFlowException
import journal.JournalEntry
import kotlin.jvm.internal.Ref
import textinput.InputMethodHandle
import traversal.TraversalResult

/**
 * Flow collector whose behaviour is selected by [kind]:
 * - 0 stores the value in a holder and aborts the flow;
 * - 1 starts stylus handwriting on Android 14 and later;
 * - 2 passes a float progress value on to a state;
 * - otherwise forwards journal entries to a downstream collector.
 */
class ValueCollector(
    private val kind: Int,
    private val target: Any,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (target as Ref.ObjectRef<Any?>).element = value
                // Throwing stops collection right after the first value, so the holder keeps
                // exactly that value.
                throw AbortFlowException(this)
            }
            1 -> {
                val capture = target as InputMethodHandle
                // startStylusHandwriting exists only from API 34. On older versions each value is
                // ignored and nothing happens.
                if (Build.VERSION.SDK_INT >= 34) {
                    capture.inputMethodManager().startStylusHandwriting(capture.view)
                }
            }
            2 -> {
                val progress = (value as Number).toFloat()
                (target as TraversalResult).progressState.setFloatValue(progress)
            }
            else -> {
                // Values that are not a JournalEntry are dropped without any signal.
                if (value is JournalEntry) {
                    (target as FlowCollector<Any?>).emit(value)
                }
            }
        }
    }
}

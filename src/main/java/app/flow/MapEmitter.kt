package app.flow

/**
 * Flow transform step. It applies a suspend function to the upstream value, or to the first two
 * elements of a combined value array, and emits the result downstream.
 */
class MapEmitter(
    private val caseId: Int,
    private val function: Any,
) {
    /**
     * Computes the transformed value for [value] and emits it to [collector].
     */
    suspend fun emit(collector: FlowCollector<Any?>, value: Any?) {
        when (caseId) {
            0 -> collector.emit((function as suspend (Any?) -> Any?).invoke(value))
            else -> {
                // The value must be an array with at least two elements. Only the first two are
                // passed, so any extra elements are ignored, and fewer than two throws.
                val pair = value as Array<*>
                collector.emit((function as suspend (Any?, Any?) -> Any?).invoke(pair[0], pair[1]))
            }
        }
    }
}

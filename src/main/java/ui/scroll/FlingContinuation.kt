/*
 * Stores the resumed result and a label, then re-enters owner.a with 0L and itself so that call
 * can continue.
 */
package ui.scroll

import kotlin.jvm.internal.Ref
import ui.scroll.h2_2

class FlingContinuation(
    val owner: h2_2,
    completion: g8.c_2?
) : g8.c_2(completion) {

    var result: Any? = null
    var label: Int = 0
    var ref: Ref.LongRef? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.a(0L, this)
    }
}

/*
 * Measures a child under constraints that may be widened, clamps the reported width back to the
 * incoming limit, and hands placement to an x0_2 built from this modifier, the scope, the
 * placeable and that width. Equality and hashing use all four constructor values, so two instances
 * with equal fields compare equal and hash alike.
 */
package app.callbacks

import app.callbacks.m2
import app.callbacks.x0_2
import kotlin.math.min

/** Layout modifier that lets single-line text be wider than its constraints and scroll horizontally. */
class HorizontalScrollLayoutModifier(
    @JvmField val scrollerPosition: m2,
    @JvmField val cursorOffset: Int,
    @JvmField val transformedText: z2.m0_2,
    @JvmField val textLayoutResultProvider: p8.a_2
) : h2.f0_2 {

    override fun d(scope: h2.w0_2, measurable: h2.t0_2, constraints: Long): h2.v0_2 {
        // The child keeps the incoming constraints when measurable.b0 of g3.b_2.g(constraints) is
        // below g3.b_2.h(constraints); otherwise it gets the copy from g3.b_2.a carrying 0 and
        // Int.MAX_VALUE.
        val childConstraints =
            if (measurable.b0(g3.b_2.g(constraints)) < g3.b_2.h(constraints)) constraints
            else g3.b_2.a(constraints, 0, Int.MAX_VALUE, 0, 0, 13)
        val placeable = measurable.e(childConstraints)
        // The child may come out wider than the incoming limit; min keeps the reported width
        // within it, e.g. a 900-wide placeable under a limit of 600 reports 600.
        val width = min(placeable.b, g3.b_2.h(constraints))
        val height = placeable.c
        return scope.X(width, height, a8.f0_2.b, x0_2(this, scope, placeable, width, 0))
    }

    /**
     * The same instance is equal at once; otherwise only another HorizontalScrollLayoutModifier
     * whose four fields all match is equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is HorizontalScrollLayoutModifier) {
                if (scrollerPosition == other.scrollerPosition &&
                    cursorOffset == other.cursorOffset &&
                    transformedText == other.transformedText &&
                    textLayoutResultProvider == other.textLayoutResultProvider
                ) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Folds the four fields in the order equals compares them, multiplying by 31 between steps.
     */
    override fun hashCode(): Int {
        val positionHash = scrollerPosition.hashCode() * 31
        val offsetHash = e5.h0_2.d(cursorOffset, positionHash, 31)
        val textHash = (transformedText.hashCode() + offsetHash) * 31
        return textLayoutResultProvider.hashCode() + textHash
    }

    override fun toString(): String {
        return "HorizontalScrollLayoutModifier(scrollerPosition=" + scrollerPosition +
            ", cursorOffset=" + cursorOffset + ", transformedText=" + transformedText +
            ", textLayoutResultProvider=" + textLayoutResultProvider + ")"
    }
}

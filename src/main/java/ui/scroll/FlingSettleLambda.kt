/*
 * Settles an animated position onto a target in a loop. Each pass either takes one capped step and
 * starts an animation, or applies the whole remaining gap at once, and then decides whether
 * another pass is needed.
 */
package ui.scroll

import kotlin.jvm.internal.Ref
import ui.scroll.a1_2
import ui.scroll.f1_2
import ui.scroll.f2_2
import ui.scroll.h2_2

// Moves the animation state toward the target position, in steps no larger than
// the tolerance unless the scroll state is flagged, until no further step is requested.
internal suspend fun flingSettle(
    scope: f2_2,
    position: Ref.FloatRef,
    animatable: Ref.ObjectRef<n.k_2>,
    scrollState: Ref.ObjectRef<a1_2>,
    tolerance: Float,
    scrollable: f1_2,
    ime: Float,
    friction: h2_2
) {
    val keepGoing = Ref.BooleanRef()
    keepGoing.element = true
    // The flag is cleared at the start of each pass and set again only by the animation callback
    // or by f1_2.b, so the loop ends when neither asks for more.
    while (keepGoing.element) {
        keepGoing.element = false
        val animVelocity = position.element - (animatable.element.c.value as Number).toFloat()
        val magnetic = scrollState.element.c
        val stillAnimating = !magnetic
        if (stillAnimating && !(Math.abs(animVelocity) < tolerance)) {
            // The step keeps the sign of the gap but has the size of the tolerance: a gap of 30
            // with tolerance 8 gives a step of 8.
            val newVelocity = Math.signum(animVelocity) * tolerance
            scrollable.c(scope, newVelocity)
            val currentVal = (animatable.element.c.value as Number).toFloat()
            val candidate = n.d_2.h(animatable.element, currentVal + newVelocity)
            animatable.element = candidate
            val distance = Math.abs(position.element - (animatable.element.c.value as Number).toFloat())
            var targetVelocity = a8.l0_2.g(distance / ime)
            // The value taken from distance divided by ime is capped at 100.
            if (targetVelocity > 100) {
                targetVelocity = 100
            }
            val synced = animatable.element
            val bias = n.d_2.o(
                targetVelocity,
                2,
                n.y_2.c
            )
            val consumed = scrollable
            val currentValRef = Ref.FloatRef()
            currentValRef.element = (synced.c.value as Number).toFloat()
            val stateUpdate = b0.a0_2(
                currentValRef,
                scrollable,
                scope,
                b0.s1_2(consumed, scrollState, position, friction, keepGoing, 4),
                5
            )
            // The callback built above may set keepGoing while the animation toward position runs.
            n.d_2.f(synced, position.element, bias, true, stateUpdate)
            if (!keepGoing.element) {
                keepGoing.element = f1_2.b(
                    scrollable,
                    scrollState,
                    position,
                    friction,
                    animatable,
                    (50L - targetVelocity).toLong()
                )
            }
        } else {
            // When flagged, or once the gap is under the tolerance, the whole gap is applied in
            // one call with the full 50.
            scrollable.c(scope, animVelocity)
            keepGoing.element = f1_2.b(scrollable, scrollState, position, friction, animatable, 50L)
        }
    }
}

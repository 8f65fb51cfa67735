/*
 * Runs one of several one-argument callbacks against a shared owner object, with kind choosing the
 * body. Kind 0 stores layout coordinates, kind 1 records focus, and kind 2 resets selection state
 * when a new entry arrives. Kind 3 and every other kind pass the argument's a to owner.r.B.
 */
package app.callbacks

import app.callbacks.i1_2
import app.callbacks.p2_2
import app.callbacks.v0_2

/** Several one-argument callbacks on the same text field state; [kind] selects the body. */
class ActionHandler(@JvmField val owner: i1_2, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
        0 -> {
            val coordinates = p1 as h2.z_2
            val layoutResult: p2_2? = owner.d()
            // The coordinates are dropped while owner.d() has no layout result yet.
            if (layoutResult != null) {
                layoutResult.c = coordinates
            }
            return Unit
        }
        1 -> {
            val focused = p1 as Boolean
            owner.q.value = focused
            return Unit
        }
        2 -> {
            val group = owner; val state = group.t; val entry = p1 as z2.g0_2; val id = entry.a.c
            val prev = group.j
            // Only a changed id (or no previous entry) resets k; then t is cleared if it was true,
            // otherwise s is cleared.
            if (id != prev?.c) {
                group.k.value = v0_2.None; if (state.value as Boolean) {                 state.value = false
                } else            { group.s.value = false }
            }
            // Collapse the selection to the empty range
            val emptyRange = u2.x0_2.b
            group.f(emptyRange)
            group.e(emptyRange)
            group.u.invoke(entry)
            val player = group.b
            val engine2 = player.a
            if (engine2 != null) {
                engine2.s(player, null)
            }
            return Unit
        }
        3 -> {
            // Kind 3 discards B's result and returns Unit, while any other kind returns B's result
            // itself.
            owner.r.B((p1 as z2.l_2).a)
            return Unit
        }
        else -> return owner.r.B((p1 as z2.l_2).a)
    }
}
}

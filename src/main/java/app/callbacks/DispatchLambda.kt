/*
 * Merges many one-argument callbacks into one class: the constructor captures two values, and
 * invoke casts them, along with its argument, to whatever the chosen kind needs. Drawing bodies
 * (0, 17, 18) call scope.a() before a t1.e_2 draw helper. Registration bodies (3, 4, 9, 11, 13,
 * 14, 15) return an h2_2 built from the captured object, a sub-kind number and the item. Kinds 23
 * to 28 and the default delegate to config-builder, DAO and key-dialog helpers.
 */
package app.callbacks

import app.callbacks.h2_2
import app.callbacks.i1_2
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import ru.brimetia.client.config.XrayConfigBuilder
import ru.brimetia.client.data.db.ServerDao_Impl
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.domain.model.AppSettings
import ru.brimetia.client.domain.model.RoutingOptions
import ru.brimetia.client.ui.components.KeyDialogsKt
import w0.c3_2

/**
 * Several one-argument callbacks merged into one class; [kind] selects the body,
 * [first] and [second] hold that body's captured values.
 */
class DispatchLambda(@JvmField val first: Any?, @JvmField val kind: Int, @JvmField val second: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 draws with reader only while vm.s or vm.t is true; scope.a() runs either way.
        0 -> {
            val vm = first as i1_2
            val reader = second as r1.r_2
            val scope = p1 as j2.m0_2
            scope.a()
            if ((vm.s.value as Boolean) || (vm.t.value as Boolean)) {
                t1.e_2.t0(scope, reader, 0L, 0L, 0.0f, null, 126)
            }
            Unit
        }
        1 -> {
            val state = first as w0.a1_2
            val interactions = second as s.l_2
            h2_2(state, 0, interactions)
        }
        2 -> {
            val context = first as b9.d_2
            val task = second as a9.x1_2
            context.d.removeCallbacks(task)
            Unit
        }
        // Kinds 3 and 4 register the callback with dispatcher.a before returning an h2_2 with
        // sub-kind 1 or 2.
        3 -> {
            val dispatcher = first as d.c_2
            val callback = second as c.g_2
            dispatcher.a(callback)
            h2_2(dispatcher, 1, callback)
        }
        4 -> {
            val dispatcher = first as d.c_2
            val callback = second as c.j_2
            dispatcher.a(callback)
            h2_2(dispatcher, 2, callback)
        }
        // Kind 5 passes waiter.c as the owner argument to mutex.unlock.
        5 -> {
            val mutex = first as j9.f_2
            val waiter = second as j9.b_2
            mutex.unlock(waiter.c)
            Unit
        }
        // Kind 6 spans successive matches: last.b keeps the first match's b().b, where -1 means
        // unset, and end.b becomes the latest b().c + 1. For example, matches 2..4 and then 7..9
        // leave last.b = 2 and end.b = 10.
        6 -> {
            val last = first as kotlin.jvm.internal.e0_2
            val end = second as kotlin.jvm.internal.e0_2
            val match = p1 as x8.g_2
            if (last.b == -1) {
                last.b = (match as x8.h_2).b().b
            }
            end.b = (match as x8.h_2).b().c + 1
            ""
        }
        // Kind 7 zeroes options.a's a and b. For an l4.d0_2 group it walks l4.x_2.b(group) and
        // stops at a node equal to controller.f()'s d. Only when no node matches does it set
        // options.d from the controller's graph and options.e to true.
        7 -> {
            val group = first as l4.z_2
            val controller = (second as l4.j_2).b
            val options = p1 as l4.m0_2
            val animations = options.a
            animations.a = 0
            animations.b = 0
            if (group is l4.d0_2) {
                val iterator = l4.x_2.b(group).iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        val graph = controller.g()
                        options.d = l4.c0_2.a(graph).c.a
                        options.e = true
                        break
                    }
                    val next = iterator.next() as l4.z_2
                    val current = controller.f()
                    if (next == current?.d) {
                        break
                    }
                }
            }
            Unit
        }
        // Kind 8 always calls onDismiss, then closes the sheet unless canClose exists and returns
        // false; a null canClose counts as true.
        8 -> {
            val onDismiss = first as () -> Any?
            val canClose = second as (() -> Any?)?
            val sheet = p1 as e0.h_2
            onDismiss()
            if (if (canClose != null) (canClose() as Boolean) else true) {
                sheet.close()
            }
            Unit
        }
        9 -> {
            val state = first as c3_2
            val entry = second as m4.j_2
            h2_2(state, 7, entry)
        }
        // Kind 10 moves observer impl.r from the previous owner's lifecycle to the new owner's,
        // and does nothing when the owner is unchanged; a null previous owner or lifecycle skips
        // the removal.
        10 -> {
            val navController: l4.j_2 = first as l4.h0_2
            val owner = second as androidx.lifecycle.y_2
            val impl = navController.b
            val observer = impl.r
            if (owner != impl.n) {
                val previous = impl.n
                if (previous != null) {
                    val lifecycle: androidx.lifecycle.r_2? = previous.lifecycle
                    if (lifecycle != null) {
                        lifecycle.b(observer)
                    }
                }
                impl.n = owner
                owner.lifecycle.a(observer)
            }
            m4.b0_2()
        }
        // Kind 11 adds child to transition.a, sets b to true and returns an h2_2 with sub-kind 8.
        11 -> {
            val transition = first as n.g0_2
            val child = second as n.e0_2
            transition.a.b(child)
            transition.b.value = true
            h2_2(transition, 8, child)
        }
        // Kind 12 starts an m4.y_2 block on scope with start mode UNDISPATCHED, then returns a new
        // n.v1_2.
        12 -> {
            val scope = first as a9.d0_2
            val transition = second as n.w1_2
            val block = m4.y_2(transition, null)
            a9.g0_2.x(scope, null, a9.e0_2.UNDISPATCHED, block, 1)
            n.v1_2()
        }
        // Kinds 13 to 15 return h2_2 sub-kinds 9 to 11. Kind 13 adds to transition.j, kind 15 adds
        // to transition.i, and kind 14 adds nothing here.
        13 -> {
            val transition = first as n.w1_2
            val child = second as n.w1_2
            transition.j.add(child)
            h2_2(transition, 9, child)
        }
        14 -> {
            val transition = first as n.w1_2
            val animation = second as n.q1_2
            h2_2(transition, 10, animation)
        }
        15 -> {
            val transition = first as n.w1_2
            val animation = second as n.t1_2
            transition.i.add(animation)
            h2_2(transition, 11, animation)
        }
        16 -> {
            // Kinds 16 and 19 hand one interaction to interactions.b and differ only in the
            // interaction's type.
            val interactions = first as s.l_2
            val interaction = second as s.m_2
            interactions.b(interaction)
            Unit
        }
        17 -> {
            // Kinds 17 and 18 draw a path with the brush; kind 18 takes its path from outline.f.
            val path = first as r1.i_2
            val brush = second as r1.r_2
            val scope = p1 as j2.m0_2
            scope.a()
            t1.e_2.x(scope, path, brush, 0.0f, null, 60)
            Unit
        }
        18 -> {
            val outline = first as r1.w0_2
            val brush = second as r1.r_2
            val scope = p1 as j2.m0_2
            scope.a()
            t1.e_2.x(scope, outline.f, brush, 0.0f, null, 60)
            Unit
        }
        19 -> {
            val interactions = first as s.l_2
            val interaction = second as s.j_2
            interactions.b(interaction)
            Unit
        }
        // Kind 21 sets sign to -1 when delta.b is true and 1 otherwise. It passes raw to q1.e_2.a
        // with mode 1 when horizontal and mode 2 otherwise, combines that with sign through
        // q1.e_2.f, and sends the result to scrollScope.a.
        20 -> {
            val holder = first as r.a_2
            val listener = second as r.g_2
            holder.a.j(listener)
            Unit
        }
        21 -> {
            val scrollScope = first as r.f2_2
            val logic = second as r.h2_2
            val delta = p1 as r.t_2
            val sign = if (delta.b) -1.0f else 1.0f
            val raw = delta.a
            val offset = q1.e_2.f(sign, if (logic.d == r.g1_2.Horizontal) q1.e_2.a(raw, 0.0f, 1) else q1.e_2.a(raw, 0.0f, 2))
            scrollScope.a(1, offset)
            Unit
        }
        // Kind 22 zeroes state.e before calling onDelta, so the same amount is never delivered
        // twice; for example, 3.5 pending calls onDelta(3.5) and leaves 0.
        22 -> {
            val state = first as r.s2_2
            val onDelta = second as (Any?) -> Any?
            val pending = state.e
            state.e = 0.0f
            onDelta(pending)
            Unit
        }
        // Kinds 23 to 28 and the default only forward their casts; kinds 27 and 28 pass the w4.a_2
        // argument to the DAO write methods.
        23 -> XrayConfigBuilder.routingRuleObject(first as RoutingOptions, second as ArrayList<*>, p1 as JsonObjectBuilder)
        24 -> XrayConfigBuilder.listRuleObject(first as List<*>, second as ArrayList<*>, p1 as JsonObjectBuilder)
        25 -> XrayConfigBuilder.routingSettingsObject(first as RoutingOptions, second as AppSettings, p1 as JsonObjectBuilder)
        26 -> XrayConfigBuilder.ruleListArray(first as List<*>, second as List<*>, p1 as JsonArrayBuilder)
        27 -> ServerDao_Impl.writeServer(first as ServerDao_Impl, second as ServerEntity, p1 as w4.a_2)
        28 -> ServerDao_Impl.writeServers(first as ServerDao_Impl, second as List<*>, p1 as w4.a_2)
        else -> KeyDialogsKt.onKeyInputChanged(first as w0.a1_2, second as w0.a1_2, p1 as String)
    }
}

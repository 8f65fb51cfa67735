/*
 * Packs three captured values and an integer tag into one two-argument callback; invoke switches
 * on the tag, casts the captured values back to the types that branch expects and forwards them
 * along with the two call arguments. Tags 0 to 5 and the fallback return z7.e0_2.a, while tags 6
 * to 11 return the called function's own result. A tag whose values don't fit its branch's casts
 * fails with ClassCastException only when invoke runs.
 */
package app.callbacks

import android.content.Context

import app.callbacks.c2_2
import app.callbacks.d1_2

import ru.brimetia.client.ui.MainViewModel
import ru.brimetia.client.ui.components.updateDialogContent
import ru.brimetia.client.ui.screens.ServerSort
import ru.brimetia.client.ui.screens.appsScreenContent
import ru.brimetia.client.ui.screens.glassHomeContent
import ru.brimetia.client.ui.screens.homeScreenContent
import ru.brimetia.client.ui.screens.serversScreenContent
import ru.brimetia.client.ui.screens.settingsScreenContent
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.UpdateState

import app.util.d7_2
import app.util.z8_2

import w0.c3_2

/**
 * Two-argument callback that runs one of several composable bodies, chosen by [classId],
 * with the three values captured at construction.
 */
class ScreenContentLambda : p8.p_2 {
    /**
     * Values 0 to 11 have their own branch; any other value, including the 12 set by the first
     * constructor, takes the else branch.
     */
    @JvmField val classId: Int
    /**
     * These three are stored untyped and cast in invoke, so the constructor and tag used must
     * agree with the branch's casts.
     */
    @JvmField val third: Any?
    @JvmField val first: Any?
    @JvmField val second: Any?

    constructor(third: e1.h_2?, first: k1.t_2?, second: p8.q_2?, ignored: Int) {
        // The int argument is ignored and the tag is fixed at 12, so this instance always reaches
        // the else branch, whose casts match this constructor's parameter types.
        classId = 12
        this.third = third
        this.first = first
        this.second = second
    }

    constructor(first: Any?, second: Any?, third: Any?, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Same field layout as the general constructor; the extra int is unused.
     */
    constructor(first: Any?, second: Any?, third: z7.e_2?, ignored: Int, classId: Int) {
        this.classId = classId
        this.first = first
        this.second = second
        this.third = third
    }

    override fun invoke(arg3: Any?, arg4: Any?): Any? {
        val unit = z7.e0_2.a
        return when (classId) {
            0 -> {
                val modifier = first as k1.t_2
                val value = second as m0.d1_2
                val content = third as e1.h_2
                val composer = arg3 as w0.m_2
                arg4 as Int
                // arg4 is cast to Int only as a type check; the int passed on is w0.r_2.F(385).
                d1_2.e(modifier, value, content, composer, w0.r_2.F(385))
                unit
            }
            1 -> {
                val modifier = first as k1.t_2
                val state = second as w0.a1_2
                val content = third as e1.h_2
                val composer = arg3 as w0.m_2
                val changed = arg4 as Int
                // skippable is false only when the low two bits of changed equal 2, e.g. changed 6
                // (binary 110) gives false and changed 7 gives true.
                val skippable = (changed and 3) != 2
                val changedBit = changed and 1
                val impl = composer as w0.q_2
                if (impl.O(changedBit, skippable)) {
                    w0.s_2.a
                    // The value from impl.L is reused; only the sentinel w0.l_2.b makes a new c2_2
                    // over state, stored with h0 so later calls get the stored one.
                    var cached = impl.L()
                    if (cached === w0.l_2.b) {
                        cached = c2_2(state, 1)
                        impl.h0(cached)
                    }
                    val wrapped = h2.c0_2.m(modifier, cached as p8.l_2)
                    val measurePolicy = u.o_2.d(k1.c_2.b, true)
                    val keyHash = impl.T.hashCode()
                    val locals = impl.l()
                    val materialized = k1.a_2.c(wrapped, impl)
                    val factory = j2.f_2.b
                    impl.a0()
                    // impl.S picks between k(factory) and k0(); either way the w0.r_2 calls below
                    // apply measurePolicy, locals, keyHash and materialized under the j2.f_2 keys
                    // before content runs.
                    if (impl.S) {
                        impl.k(factory)
                    } else {
                        impl.k0()
                    }
                    w0.r_2.C(measurePolicy, j2.f_2.f, impl)
                    w0.r_2.C(locals, j2.f_2.e, impl)
                    w0.r_2.t(impl, keyHash, j2.f_2.g)
                    w0.r_2.y(impl, j2.f_2.h)
                    w0.r_2.C(materialized, j2.f_2.d, impl)
                    content.invoke(impl, 0)
                    impl.p(true)
                } else {
                    // When O returns false, content is not invoked.
                    impl.R()
                }
                unit
            }
            2 -> {
                val owner = first as androidx.lifecycle.p_2
                val observer = second as androidx.lifecycle.y_2
                val callback = third as p8.a_2
                val composer = arg3 as w0.m_2
                arg4 as Int
                d7_2.a(owner, observer, callback, composer, w0.r_2.F(7))
                unit
            }
            3 -> {
                val controller = first as l4.e_2
                val painter = second as h1.b_2
                val content = third as e1.h_2
                val composer = arg3 as w0.m_2
                arg4 as Int
                z8_2.a(controller, painter, content, composer, w0.r_2.F(385))
                unit
            }
            4 -> {
                val scope = first as a9.d0_2
                val animatable = second as n.b1_2
                val controller = third as l4.e_2
                val floatValue = arg3 as Float
                arg4 as Float
                // The first Float feeds the m4.y_2 launched on scope; the second is only
                // type-checked.
                a9.g0_2.x(scope, null, null, m4.y_2(floatValue, animatable, controller, null), 3)
                unit
            }
            5 -> {
                val consumed = first as kotlin.jvm.internal.d0_2
                val scrollLogic = second as r.h2_2
                val scrollScope = third as r.f2_2
                val floatValue = arg3 as Float
                arg4 as Float
                // consumed.b keeps the running total already applied, so each call works from what
                // is left, e.g. arg3 30 with consumed.b 10 starts from 20, and the applied amount
                // is then added back.
                val delta = scrollLogic.h(scrollLogic.d(floatValue - consumed.b))
                val logic = scrollScope.a
                val applied = scrollLogic.d(scrollLogic.g(logic.c(logic.k, delta, 1)))
                consumed.b += applied
                unit
            }
            // Tags 6 to 11 pass arg4 through as the int, unlike tags 0, 2 and 3, which pass
            // w0.r_2.F of a fixed number.
            6 -> updateDialogContent(first as AppRelease, second as UpdateState, third as p8.a_2, arg3 as w0.m_2, arg4 as Int)
            7 -> appsScreenContent(first as p8.a_2, second as MainViewModel, third as c3_2, arg3 as w0.m_2, arg4 as Int)
            8 -> glassHomeContent(first as w0.a1_2, second as w0.a1_2, third as p8.p_2, arg3 as w0.m_2, arg4 as Int)
            9 -> homeScreenContent(first as p8.a_2, second as String, third as String, arg3 as w0.m_2, arg4 as Int)
            10 -> serversScreenContent(first as ServerSort, second as s0.y0_2, third as String, arg3 as w0.m_2, arg4 as Int)
            11 -> settingsScreenContent(first as String, second as Context, third as p8.a_2, arg3 as w0.m_2, arg4 as Int)
            else -> {
                // Any tag outside 0 to 11 lands here.
                val content = third as e1.h_2
                val modifier = first as k1.t_2
                val decoration = second as p8.q_2
                val composer = arg3 as w0.m_2
                arg4 as Int
                s0.x_2.b(content, modifier, decoration, composer, w0.r_2.F(391))
                unit
            }
        }
    }
}

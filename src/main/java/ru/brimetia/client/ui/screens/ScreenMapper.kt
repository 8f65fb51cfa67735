/*
 * Gathers many unrelated single-argument functions into one class chosen by an integer kind. Each
 * branch casts its argument to the type it needs. It then returns a converted value, changes the
 * argument and returns Unit, or throws. An argument of the wrong type fails at the cast with
 * ClassCastException.
 */
package ru.brimetia.client.ui.screens

import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.util.LogSanitizer
import ru.brimetia.client.util.formatHexByte
import ru.brimetia.client.worker.ExpiryReminderWorker

/** Shared one-argument lambdas; [kind] selects which one runs. */
class ScreenMapper(val kind: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? = when (kind) {
        // Kinds 0 to 5 forward to app helpers and return their results unchanged.
        0 -> serverItemContentType(o as ServerEntity)
        1 -> formatHexByte(o as Byte)
        2 -> LogSanitizer.redactShareLink(o as MatchResult)
        3 -> LogSanitizer.redactUrlUserInfo(o as MatchResult)
        4 -> LogSanitizer.redactJsonSecret(o as MatchResult)
        5 -> ExpiryReminderWorker.formatPair(o as Pair<*, *>)
        // Kinds 6, 7 and 9 make the same call with 0, and kind 8 calls i instead.
        6 -> {
            r2.a0_2.f(o as r2.c0_2, 0)
            Unit
        }
        7 -> {
            r2.a0_2.f(o as r2.c0_2, 0)
            Unit
        }
        8 -> {
            r2.a0_2.i(o as r2.c0_2)
            Unit
        }
        9 -> {
            r2.a0_2.f(o as r2.c0_2, 0)
            Unit
        }
        10 -> Unit
        11 -> {
            // One full turn over six seconds, pausing at every quarter
            val config = o as n.j0_2
            // Angles rise by 90 in time pairs: 90 at 300 and 1500, 180 at 1800 and 3000, and so on
            // up to 360 at 4800 and 6000. The last time matches the 6000 set first.
            config.a = 6000
            config.a(90.0f, 300).b = v0.u_2.b
            config.a(90.0f, 1500)
            config.a(180.0f, 1800)
            config.a(180.0f, 3000)
            config.a(270.0f, 3300)
            config.a(270.0f, 4500)
            config.a(360.0f, 4800)
            config.a(360.0f, 6000)
            Unit
        }
        12 -> {
            val receiver = o as r2.c0_2
            receiver.a(r2.y_2.l, true)
            Unit
        }
        13 -> Unit
        // Kinds 14 and 15 throw, whatever the argument is.
        14 -> throw ClassCastException()
        15 -> throw ClassCastException()
        16 -> (o as u.s2_2).c
        17 -> (o as u.s2_2).g
        18 -> (o as u.s2_2).e
        19 -> (o as u.s2_2).f
        20 -> {
            // Draws the content with clipping limited to the vertical direction
            val drawScope = o as j2.m0_2
            val drawContext = drawScope.b.c
            val previousSize = drawContext.t()
            drawContext.n().j()
            // The finally block hands the saved size back even when drawing throws.
            try {
                ((drawContext.c as q2.h_2).c as a6.e_2).n()
                    .g(-3.4028235E38f, 0.0f, Float.MAX_VALUE, Float.MAX_VALUE, 1)
                drawScope.a()
            } finally {
                o0.a_2.o(drawContext, previousSize)
            }
            Unit
        }
        21 -> u0.t_2(n.c_2(o as Float, n.d_2.j, null, 12))
        // Returns true for any argument that is not a u2.w_2, including null.
        22 -> o !is u2.w_2
        23 -> {
            val range = o as u2.t_2
            // Builds half-open range text: with b = 2 and c = 5, the result is "[2, 5)".
            StringBuilder("[").append(range.b).append(", ").append(range.c).append(')').toString()
        }
        // Each of the first four entries becomes null when it is false or null and is restored
        // otherwise. A list shorter than four throws IndexOutOfBoundsException.
        24 -> {
            val list = o as List<*>
            val restore = u2.i0_2.h.d as (Any) -> Any?
            val firstRaw = list[0]
            val first = if (firstRaw == false || firstRaw == null) null else restore(firstRaw) as u2.k0_2
            val secondRaw = list[1]
            val second = if (secondRaw == false || secondRaw == null) null else restore(secondRaw) as u2.k0_2
            val thirdRaw = list[2]
            val third = if (thirdRaw == false || thirdRaw == null) null else restore(thirdRaw) as u2.k0_2
            val fourthRaw = list[3]
            val fourth = if (fourthRaw == false || fourthRaw == null) null else restore(fourthRaw) as u2.k0_2
            u2.t0_2(first, second, third, fourth)
        }
        25 -> {
            val list = o as List<*>
            // The annotations at index 1 are restored before the text at index 0 is read. False or
            // null gives no annotations.
            val annotationsRaw = list[1]
            val annotations = if (annotationsRaw == false || annotationsRaw == null) null
            else (u2.i0_2.a.d as (Any) -> Any?)(annotationsRaw) as List<Nothing>
            val text = list[0] as String
            u2.i_2(annotations, text)
        }
        26 -> f3.a0_2(o as Int)
        27 -> {
            val list = o as List<*>
            // Entries may be any Number, so an Int 3 becomes 3.0f.
            f3.h0_2((list[0] as Number).toFloat(), (list[1] as Number).toFloat())
        }
        28 -> {
            val list = o as List<*>
            val restore = u2.i0_2.v.c as (Any) -> Any?
            val firstRaw = list[0]
            // Unlike kind 24, only null is skipped, and the !! that follows turns a null entry
            // into NullPointerException.
            val first = if (firstRaw != null) restore(firstRaw) as g3.w_2 else null
            val firstValue = first!!.a
            val secondRaw = list[1]
            val second = if (secondRaw != null) restore(secondRaw) as g3.w_2 else null
            val secondValue = second!!.a
            f3.j0_2(firstValue, secondValue)
        }
        else -> y2.q_2(o as Int)
    }
}

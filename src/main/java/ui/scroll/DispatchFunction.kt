/*
 * Packs many small callbacks into one function object, where the kind picks a branch that casts
 * the captured target and the single argument to the types that branch expects. Every branch does
 * an unchecked cast, so a wrong argument type throws ClassCastException instead of being skipped.
 * Kind 7 is the most involved: it moves a scroll state by a drag delta, gathers sub-pixel
 * remainders, and reports how much of the delta was used. Any kind not matched by 0 to 16,
 * including 17 from the secondary constructor, formats an edit command as one line of text.
 */
package ui.scroll

import java.util.concurrent.CancellationException
import ui.scroll.h2_2
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.ui.navigation.AppNavigationHandler
import ru.brimetia.client.ui.navigation.openTabRoute
import s0.n4

/**
 * The kind is fixed at construction and checked on every call, so one instance always runs the
 * same branch.
 */
class DispatchFunction(val kind: Int, val target: Any?) : (Any?) -> Any? {
    /**
     * Kind 17 has no branch of its own and falls through to the else branch, which compares each
     * command against the one given here.
     */
    constructor(command: z2.g_2, other: v3.x_2) : this(17, command)

    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                val offset = target as h2_2
                val velocity = p1 as q1.e_2
                // The result is passed through offset.c with offset.k and offset.j around
                // velocity.a, and the raw value is wrapped again in q1.e_2.
                val result = offset.c(offset.k, velocity.a, offset.j)
                return q1.e_2(result)
            }
            1 -> {
                val map = target as Map<*, *>
                val entry = p1 as Map.Entry<*, *>
                return SubscriptionRepository.pingSummaryEntry(map, entry)
            }
            2 -> {
                val receiver = target as l4.h0_2
                val route = p1 as String
                return openTabRoute(receiver, route)
            }
            3 -> {
                val target = target as n4
                val event = p1 as s0.x1_2
                // Compares by equality, so an event counts as matching when its field a equals the
                // captured target.
                return event.a == target
            }
            4 -> {
                val callbacks = target as y0.b_2
                val event = p1 as h2.h1_2
                // Only the first d entries of b are called; any slots past d in the list are left
                // untouched.
                val list = callbacks.b
                val count = callbacks.d
                for (i in 0 until count) {
                    val callback = list[i]
                    (callback as h2.v0_2).b()
                }
                return Unit
            }
            5 -> {
                val pair = target as t0.j_2
                val builder = p1 as r2.c0_2
                // Nothing is added when the value is zero or negative; the value is read a second
                // time when building the color.
                if (pair.invoke() > 0.0f) {
                    val floatVal = pair.invoke()
                    val color = r2.k_2(floatVal, u8.a_2(1.0f))
                    builder.a(r2.y_2.c, color)
                }
                return Unit
            }
            6 -> {
                // The cast only checks that the argument is an Int; the captured target is
                // returned whatever the number is.
                p1 as Int
                return target
            }
            7 -> {
                val scrollState = target as w.s_2
                val pixels = p1 as Float
                // The sign is flipped on the way in and again on return. For example, pixels = 10
                // gives delta = -10, which is only applied if d() allows a negative move.
                var delta = -pixels
                var consumed = 0.0f
                // When the direction is blocked by d() or a(), consumed stays 0 and no state
                // changes.
                if ((!(delta < 0.0f) || scrollState.d()) && (!(delta > 0.0f) || scrollState.a())) {
                    if (!(Math.abs(scrollState.h) <= 0.5f)) {
                        t.b_2.c("entered drag with non-zero pending scroll")
                    }
                    scrollState.d = true
                    // Deltas build up in h until more than half a pixel is pending, so very small
                    // drags are held back until they add up.
                    scrollState.h += delta
                    if (Math.abs(scrollState.h) > 0.5f) {
                        val pending = scrollState.h
                        val rounded = Math.round(pending)
                        var item: w.l_2? = null
                        // The round value is a whole pixel: a pending -2.6 rounds to -3.
                        val candidate = (scrollState.f.value as w.l_2).f(rounded, !scrollState.b)
                        if (candidate != null) {
                            val cached = scrollState.c
                            // When a cached value exists, the candidate is used only if the cached
                            // value can also move by the same amount; that result replaces c.
                            if (cached != null) {
                                val next = cached.f(rounded, true)
                                if (next != null) {
                                    scrollState.c = next
                                    item = candidate
                                }
                            } else {
                                item = candidate
                            }
                        }
                        if (item != null) {
                            scrollState.f(item, scrollState.b, true)
                            scrollState.v.value = Unit
                            scrollState.h(pending - scrollState.h, item)
                        } else {
                            val remeasurement = scrollState.k
                            remeasurement?.k()
                            scrollState.h(pending - scrollState.h, scrollState.g())
                        }
                    }
                    // A remainder that is still pending counts as not consumed.
                    if (!(Math.abs(scrollState.h) <= 0.5f)) {
                        // For example, delta = -10 with h left at -2 gives consumed = -8, so 8 is
                        // returned and the 2 pixels are dropped from h.
                        delta -= scrollState.h
                        scrollState.h = 0.0f
                    }
                    consumed = delta
                }
                return -consumed
            }
            8 -> {
                val budget = target as w0.x_2
                budget.z(p1)
                return Unit
            }
            9 -> {
                val recomposer = target as w0.e2_2
                val error = p1 as Throwable?
                val exception = CancellationException("Recomposer effect job completed")
                exception.initCause(error)
                // Reading d and changing state are done under the lock c, so the two paths cannot
                // interleave.
                synchronized(recomposer.c) {
                    val job = recomposer.d
                    if (job != null) {
                        val state = recomposer.u
                        val old = w0.b2_2.ShuttingDown
                        // With a job present the state becomes ShuttingDown and the job gets the
                        // exception. The callback passed to n then receives both the recomposer
                        // and the original error.
                        state.i(null, old)
                        job.c(exception)
                        recomposer.r = null
                        job.n(AppNavigationHandler(recomposer, 11, error))
                    } else {
                        // With no job, the exception is kept in e and the state goes straight to
                        // ShutDown.
                        recomposer.e = exception
                        recomposer.u.i(null, w0.b2_2.ShutDown)
                    }
                }
                return Unit
            }
            10 -> {
                val lock = target as k.o0_2
                if (p1 is i1.c0_2) {
                    // Arguments of type i1.c0_2 get f(4) before they reach lock.a; all other
                    // values are passed as they are.
                    p1.f(4)
                }
                lock.a(p1)
                return Unit
            }
            11 -> {
                val collation = target as androidx.room.j_2
                return collation.invoke()
            }
            12 -> {
                val object_ = target as x.w_2
                val velocity = p1 as w0.h0_2
                // The argument is only cast; the result depends on the target alone, tagged 7 here
                // and 9 in the next branch.
                val pair = b0.k0_2(7, object_)
                return pair
            }
            13 -> {
                val object_ = target as x.e0_2
                val velocity = p1 as w0.h0_2
                val pair = b0.k0_2(9, object_)
                return pair
            }
            14 -> {
                val chars = target as h1.e_2?
                if (chars != null) {
                    val content = chars.a(p1)
                    return content
                } else {
                    // With no target, every argument is accepted as true.
                    return true
                }
            }
            15 -> {
                val target = target as b1.m_2
                val velocity = p1 as Int
                val content = target.b(velocity)
                return content
            }
            16 -> {
                val input = target as y2.g_2
                val set = p1 as y2.x_2
                val intArray = set.b
                val line = set.c
                val list = set.d
                val break_ = set.e
                // The input gets a copy of the set with its first field cleared and the other four
                // kept, and only field b of the answer is returned.
                val candidate = input.a(y2.x_2(null, intArray, line, list, break_))
                return candidate.b
            }
            else -> {
                val target = target as z2.g_2
                val velocity = p1 as z2.g_2
                // Only the command that is the same instance as the constructor's command gets the
                // " > " marker; all others are indented by three spaces.
                val prefix = if (target === velocity) " > " else "   "
                val viewModel = when (velocity) {
                    is z2.a_2 -> {
                        val builder = StringBuilder("CommitTextCommand(text.length=")
                        // Only the text length is written, never the text itself.
                        builder.append(velocity.a.c.length)
                        builder.append(", newCursorPosition=")
                        builder.append(velocity.b).append(')').toString()
                    }
                    is z2.d0_2 -> {
                        val builder = StringBuilder("SetComposingTextCommand(text.length=")
                        builder.append(velocity.a.c.length)
                        builder.append(", newCursorPosition=")
                        builder.append(velocity.b).append(')').toString()
                    }
                    is z2.c0_2 -> {
                        val set = velocity as? z2.c0_2
                        if (set != null) {
                            set.toString()
                        } else {
                            null
                        }
                    }
                    is z2.e_2 -> {
                        val container = velocity as? z2.e_2
                        if (container != null) {
                            container.toString()
                        } else {
                            null
                        }
                    }
                    is z2.f_2 -> {
                        val payload = velocity as? z2.f_2
                        if (payload != null) {
                            payload.toString()
                        } else {
                            null
                        }
                    }
                    is z2.e0_2 -> {
                        val observer = velocity as? z2.e0_2
                        if (observer != null) {
                            observer.toString()
                        } else {
                            null
                        }
                    }
                    is z2.j_2 -> "FinishComposingTextCommand()"
                    is z2.d_2 -> "DeleteAllCommand()"
                    else -> {
                        // simpleName is null for anonymous classes, so the fallback text is used
                        // for them.
                        val obj = velocity::class.simpleName
                        "Unknown EditCommand: " + (obj ?: "{anonymous EditCommand}")
                    }
                }
                return prefix + viewModel
            }
        }
    }
}

/*
 * One class provides fifteen single-argument callbacks selected by variant, and each branch casts
 * primary and secondary to the types it expects. Variants 0 and 1 hand off to AppNavigationKt for
 * back-callback registration and nav-graph building. The other variants do the work inline: draw a
 * stroked circle, store a pair in a holder, scale a packed offset, or build an outline that a
 * nested variant-6 handler draws. The rest place a child at an offset, call insets.a on a View,
 * pass a value to a target, record a shutdown cause, release a handle and resume a continuation,
 * or build an r0_2.
 */
package ru.brimetia.client.ui.navigation;

import a9.q1_2;

import android.view.View;

import app.activity.q_2;

import app.callbacks.h2_2;

import h2.h1_2;
import h2.i1_2;

import java.util.Map;
import java.util.concurrent.CancellationException;

import k.o0_2;

import l4.e0_2;
import l4.h0_2;

import m.q0;

import n.t1_2;

import p8.l_2;

import q1.k_2;

import r1.l0_2;
import r1.o1_2;
import r1.y_2;

import ru.brimetia.client.ui.MainViewModel;

import s0.h5_2;
import s0.i5_2;
import s0.s3_2;

import s2.d_2;

import t0.n_2;

import t1.j_2;

import u.g0_2;
import u.q2_2;
import u.r1_2;
import u.s2_2;

import v0.w_2;

import w0.a1_2;
import w0.b2_2;
import w0.c3_2;
import w0.e2_2;
import w0.x_2;

import x.r0_2;

public final class AppNavigationHandler implements l_2 {
    public final int variant;
    public final Object primary;
    public final Object secondary;

    /**
     * Fixes variant 4, the offset-scaling branch, and stores scaleState as primary and offsetState
     * as secondary.
     */
    public AppNavigationHandler(i5_2 ownerState, t1_2 scaleState, a1_2 offsetState) {
        this.variant = 4;
        this.primary = scaleState;
        this.secondary = offsetState;
    }

    /**
     * The caller must pair variant with a primary and secondary of the types that branch casts to,
     * otherwise invoke throws ClassCastException.
     */
    public AppNavigationHandler(Object primary, int variant, Object secondary) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return AppNavigationKt.registerBackCallback((q_2) this.primary, (h0_2) this.secondary, (w0.h0_2) obj);
            case 1:
                return AppNavigationKt.buildNavGraph((MainViewModel) this.primary, (h0_2) this.secondary, (e0_2) obj);
            case 2:
                {
                    c3_2 colorState = (c3_2) this.primary;
                    c3_2 radiusState = (c3_2) this.secondary;
                    t1.e_2 drawScope = (t1.e_2) obj;
                    // strokeWidth and the outer radius both pass through drawScope.D. The ring's
                    // radius is outerRadius minus halfStroke; for example, outerRadius 24 and
                    // strokeWidth 4 give a radius of 22.
                    float strokeWidth = drawScope.D(s3_2.c);
                    long color = ((y_2) colorState.getValue()).a;
                    float size = w_2.c;
                    float two = 2;
                    float outerRadius = drawScope.D(size / two);
                    float halfStroke = strokeWidth / two;
                    t1.e_2.H(drawScope, color, outerRadius - halfStroke, 0L, new j_2(strokeWidth, 0.0F, 0, 0, 30), 108);
                    // A second circle is drawn only when radiusState's value compares above 0
                    // through g3.h_2.a. It rereads colorState, converts its radius through D and
                    // also subtracts halfStroke.
                    if (g3.h_2.a(((g3.h_2) radiusState.getValue()).b, 0) > 0) {
                        t1.e_2.H(drawScope, ((y_2) colorState.getValue()).a, drawScope.D(((g3.h_2) radiusState.getValue()).b) - halfStroke, 0L, t1.h_2.a, 108);
                    }
                    return z7.e0_2.a;
                }
            case 3:
                {
                    n_2 holder = (n_2) this.primary;
                    q2_2 current = (q2_2) this.secondary;
                    q2_2 next = (q2_2) obj;
                    // The value captured in secondary and the new argument are wrapped together in
                    // one g0_2, which replaces whatever holder.a held.
                    g0_2 combined = new g0_2(current, next);
                    holder.a.setValue(combined);
                    return z7.e0_2.a;
                }
            case 4:
                {
                    c3_2 scaleState = (c3_2) this.primary;
                    a1_2 offsetState = (a1_2) this.secondary;
                    k_2 offset = (k_2) obj;
                    // Both 32-bit halves of offset.a are read as floats and multiplied by the
                    // current scale; an offset of (10, 4) at scale 1.5 becomes (15, 6).
                    float scale = ((Number) scaleState.getValue()).floatValue();
                    float scaledX = Float.intBitsToFloat((int) (offset.a >> 32)) * scale;
                    float scaledY = Float.intBitsToFloat((int) (offset.a & 0xffffffffL)) * scale;
                    // The state is written only when a coordinate differs from the stored value,
                    // so repeating the same offset causes no write. A NaN coordinate never
                    // compares equal, so it is always written.
                    if (Float.intBitsToFloat((int) (((k_2) offsetState.getValue()).a >> 32)) != scaledX
                            || Float.intBitsToFloat((int) (((k_2) offsetState.getValue()).a & 0xffffffffL)) != scaledY) {
                        // Both coordinates are packed into one long: x in the high, y in the low 32 bits.
                        long packed = (long) Float.floatToRawIntBits(scaledX) << 32 | Float.floatToRawIntBits(scaledY) & 0xffffffffL;
                        offsetState.setValue(new k_2(packed));
                    }
                    return z7.e0_2.a;
                }
            case 5:
                {
                    o1_2 shape = (o1_2) this.primary;
                    h5_2 colors = (h5_2) this.secondary;
                    o1.c_2 cacheScope = (o1.c_2) obj;
                    // The outline is computed from shape using cacheScope.b.c() and the layout
                    // direction. A variant-6 handler captures it, and that handler, wrapped in q0,
                    // is passed to cacheScope.a.
                    l0_2 outline = shape.a(cacheScope.b.c(), cacheScope.b.getLayoutDirection(), cacheScope);
                    AppNavigationHandler drawOutline = new AppNavigationHandler(outline, 6, colors);
                    return cacheScope.a(new q0(drawOutline, 2));
                }
            case 6:
                {
                    l0_2 outline = (l0_2) this.primary;
                    h5_2 colors = (h5_2) this.secondary;
                    // Draws the outline captured by variant 5, with the color read from colors.a()
                    // at draw time.
                    l0_2.m((t1.e_2) obj, outline, colors.a());
                    return z7.e0_2.a;
                }
            case 7:
                {
                    r1_2 node = (r1_2) this.primary;
                    i1_2 placeable = (i1_2) this.secondary;
                    h1_2 scope = (h1_2) obj;
                    // When node.r is set, placement goes through h1_2.k, otherwise through h1_2.h.
                    // Both calls get node.p and node.q converted by scope.S.
                    boolean rtlAware = node.r;
                    float offsetX = node.p;
                    if (rtlAware) {
                        h1_2.k(scope, placeable, scope.S(offsetX), scope.S(node.q));
                    } else {
                        h1_2.h(scope, placeable, scope.S(offsetX), scope.S(node.q));
                    }
                    return z7.e0_2.a;
                }
            case 8:
                {
                    u.t1_2 node = (u.t1_2) this.primary;
                    i1_2 placeable = (i1_2) this.secondary;
                    h1_2 scope = (h1_2) obj;
                    // Same placement as variant 7, but for a u.t1_2 node, whose flag is node.t.
                    boolean rtlAware = node.t;
                    float offsetX = node.p;
                    if (rtlAware) {
                        h1_2.k(scope, placeable, scope.S(offsetX), scope.S(node.q));
                    } else {
                        h1_2.h(scope, placeable, scope.S(offsetX), scope.S(node.q));
                    }
                    return z7.e0_2.a;
                }
            case 9:
                {
                    s2_2 insets = (s2_2) this.primary;
                    View view = (View) this.secondary;
                    // insets.a(view) runs right away, and the returned h2_2 with tag 12 keeps the
                    // same insets and view.
                    insets.a(view);
                    return new h2_2(insets, 12, view);
                }
            case 10:
                {
                    x_2 target = (x_2) this.primary;
                    o0_2 listener = (o0_2) this.secondary;
                    // target.A receives the argument first, and a non-null listener is then called
                    // with the same value.
                    target.A(obj);
                    if (listener != null) {
                        listener.a(obj);
                    }
                    return z7.e0_2.a;
                }
            case 11:
                {
                    e2_2 recomposer = (e2_2) this.primary;
                    Throwable cause = (Throwable) this.secondary;
                    Throwable error = (Throwable) obj;
                    // Runs under recomposer.c's lock so that the cause and the ShutDown state are
                    // set together. If there is both a cause and an error and the error is not a
                    // CancellationException, the error is attached to the cause through z7.a_2.a.
                    // recomposer.e then gets the cause, which is null when none was captured.
                    synchronized (recomposer.c) {
                        if (cause != null) {
                            if (error != null) {
                                if (error instanceof CancellationException) {
                                    error = null;
                                }
                                if (error != null) {
                                    z7.a_2.a(cause, error);
                                }
                            }
                        } else {
                            cause = null;
                        }
                        recomposer.e = cause;
                        d9.a1_2 stateFlow = recomposer.u;
                        b2_2 shutDown = b2_2.ShutDown;
                        stateFlow.i(null, shutDown);
                    }
                    return z7.e0_2.a;
                }
            case 12:
                {
                    x.e_2 node = (x.e_2) this.primary;
                    x.f_2 request = (x.f_2) this.secondary;
                    z7.e0_2 unit = z7.e0_2.a;
                    // Any pending handle is released with b() and cleared. Then the request's
                    // continuation, if present, is resumed with the unit value through Q and
                    // cleared, so a second call finds both null and does nothing more.
                    d_2 handle = node.p;
                    if (handle != null) {
                        handle.b();
                    }
                    node.p = null;
                    q1_2 continuation = request.b;
                    if (continuation != null) {
                        continuation.Q(unit);
                    }
                    request.b = null;
                    return unit;
                }
            case 13:
                {
                    r0_2 registry = (r0_2) this.primary;
                    Object key = this.secondary;
                    // registry.d.i(key) runs now, and the returned h2_2 with tag 13 keeps the
                    // registry and the key together.
                    registry.d.i(key);
                    return new h2_2(registry, 13, key);
                }
            default:
                {
                    // Builds a new r0_2 from the parent registry, the incoming map and the config.
                    h1.e_2 parentRegistry = (h1.e_2) this.primary;
                    h1.b_2 config = (h1.b_2) this.secondary;
                    Map map = (Map) obj;
                    return new r0_2(parentRegistry, map, config);
                }
        }
    }
}

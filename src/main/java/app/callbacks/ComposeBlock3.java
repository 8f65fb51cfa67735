/*
 * Packs several unrelated three-argument callbacks into one class, and the kind field set at
 * construction picks which one runs. Kinds 0 and 4 build modifiers during composition. Kind 1 puts
 * a typeface span on a Spannable. Kinds 2 and 3 unlock a j9.f_2 lock, and kind 5 fills and uses a
 * stored q.e_2 builder. Every other kind forwards to AppNavigationKt.p. arg1 and arg2 hold the
 * captured values, and each branch casts them to its own types, so a caller must pair each kind
 * with matching arguments or a cast fails.
 */
package app.callbacks;

import android.graphics.Typeface;
import android.text.Spannable;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.ui.navigation.AppNavigationKt;

import w0.c3_2;

public final class ComposeBlock3 implements p8.q_2 {
    public final int kind;
    public final Object arg1;
    public final Object arg2;

    /**
     * Sets kind 4 and stores oneArgFunction in arg1 and composeFunction0 in arg2, the reverse of
     * the parameter order; case 4 reads them back in those same roles.
     */
    public ComposeBlock3(p8.a_2 composeFunction0, p8.l_2 oneArgFunction) {
        this.kind = 4;
        this.arg1 = oneArgFunction;
        this.arg2 = composeFunction0;
    }

    /**
     * Used for every other kind: first goes to arg1 and second to arg2, in parameter order.
     */
    public ComposeBlock3(Object first, int kind, Object second) {
        this.kind = kind;
        this.arg1 = first;
        this.arg2 = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int kind = this.kind;
        // Each value returned by composerImpl.L() is compared with this marker; a match means
        // nothing is stored yet, so the branch builds the value and passes it to h0.
        w0.v0_2 empty = w0.l_2.b;
        z7.e0_2 unit = z7.e0_2.a;
        int fontStyle = 0;
        Object second = this.arg2;
        Object first = this.arg1;

        switch (kind) {
            case 0:
                {
                    p8.l_2 block = (p8.l_2) first;
                    s.l_2 state = (s.l_2) second;
                    k1.t_2 modifier = (k1.t_2) p1;
                    w0.m_2 composer = (w0.m_2) p2;
                    w0.q_2 composerImpl = (w0.q_2) composer;
                    // X is called first and p(false) last on this branch's only return path, so an
                    // early return added between them would skip p(false).
                    composerImpl.X(-102778667);
                    w0.d1_2 key = w0.s_2.a;
                    Object scopeValue = composerImpl.L();
                    if (scopeValue == empty) {
                        scopeValue = w0.r_2.m(composerImpl);
                        composerImpl.h0(scopeValue);
                    }
                    a9.d0_2 coroutineScope = (a9.d0_2) scopeValue;
                    Object holderValue = composerImpl.L();
                    if (holderValue == empty) {
                        holderValue = w0.r_2.u(null);
                        composerImpl.h0(holderValue);
                    }
                    w0.a1_2 pointerInput = (w0.a1_2) holderValue;
                    w0.a1_2 latestRef = w0.r_2.A(block, composerImpl);
                    boolean hasStateChangedBlock = composerImpl.f(state);
                    Object dispose = composerImpl.L();
                    if (hasStateChangedBlock || dispose == empty) {
                        dispose = new DispatchLambda(pointerInput, 1, state);
                        composerImpl.h0(dispose);
                    }
                    w0.r_2.d(state, (p8.l_2) dispose, composerImpl);
                    k1.q_2 pointerModifier = k1.t_2.Companion;
                    // The non-short-circuit | makes all three checks run on every pass, so the
                    // calls on composerImpl happen in the same order whether or not an earlier
                    // check reports a change.
                    boolean invalidateOnChange2 = composerImpl.h(coroutineScope) | composerImpl.f(state) | composerImpl.f(latestRef);
                    Object handler = composerImpl.L();
                    if (invalidateOnChange2 || handler == empty) {
                        // PointerLambda captures the scope, the holder also given to
                        // DispatchLambda, the state and latestRef, so it is rebuilt whenever any
                        // of the three checks above reports a change.
                        handler = new PointerLambda(coroutineScope, pointerInput, state, latestRef);
                        composerImpl.h0(handler);
                    }
                    // The result starts from k1.t_2.Companion and is built by e2.k0_2.a from state
                    // and the handler.
                    k1.t_2 result = e2.k0_2.a(pointerModifier, state, (PointerInputEventHandler) handler);
                    composerImpl.p(false);
                    return result;
                }
            case 1:
                {
                    Spannable setSpan = (Spannable) first;
                    c3.c_2 tokens = (c3.c_2) second;
                    u2.k0_2 it = (u2.k0_2) p1;
                    // start and end arrive boxed in p2 and p3 and give the range the span covers.
                    int start = (Integer) p2;
                    int end = (Integer) p3;
                    y2.f_2 fontWeight = it.f;
                    y2.q_2 fontFamily = it.c;
                    if (fontFamily == null) {
                        // A null font family is replaced by y2.q_2.d before the font is resolved.
                        fontFamily = y2.q_2.d;
                    }
                    y2.m_2 fontStyleHolder = it.d;
                    // without a style the default value 0 is used
                    if (fontStyleHolder != null) {
                        fontStyle = fontStyleHolder.a;
                    }
                    y2.o_2 synthesis = it.e;
                    int synthesisValue;
                    if (synthesis != null) {
                        synthesisValue = synthesis.a;
                    } else {
                        // With no synthesis object, 65535 goes to the resolver in its place.
                        synthesisValue = 65535;
                    }
                    c3.d_2 fontResolver = (c3.d_2) tokens.c;
                    y2.y_2 resolvedFont = ((y2.g_2) fontResolver.f).b(fontWeight, fontFamily, fontStyle, synthesisValue);
                    Typeface typeface;
                    // resolvedFont is declared as y2.y_2, so this test is true only when b returns
                    // null; that branch links a new a6.e_2 to the previous fontResolver.k, stores
                    // it back and reads the typeface from its d field.
                    if (!(resolvedFont instanceof y2.y_2)) {
                        a6.e_2 previous = fontResolver.k;
                        fontResolver.k = new a6.e_2(resolvedFont, previous);
                        typeface = (Typeface) fontResolver.k.d;
                    } else {
                        typeface = (Typeface) resolvedFont.b;
                    }
                    int flags = 33;
                    // The span object wraps the chosen typeface and is applied from start to end
                    // with flags 33.
                    setSpan.setSpan(new x2.b_2(1, typeface), start, end, flags);
                    return unit;
                }
            case 2:
                {
                    j9.f_2 lock = (j9.f_2) first;
                    Throwable cause = (Throwable) p1;
                    e8.h_2 context = (e8.h_2) p3;
                    // Only the captured lock and the value in arg2 are used; the cause and context
                    // handed to the callback are ignored.
                    lock.unlock(second);
                    return unit;
                }
            case 3:
                {
                    j9.f_2 lock2 = (j9.f_2) first;
                    j9.b_2 owner = (j9.b_2) second;
                    Throwable cause = (Throwable) p1;
                    z7.e0_2 value = (z7.e0_2) p2;
                    e8.h_2 context = (e8.h_2) p3;
                    // The updater j9.f_2.i writes owner.c into lock2 before unlock is called with
                    // that same token, so unlock runs while the field already holds it.
                    AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = j9.f_2.i;
                    Object token = owner.c;
                    atomicReferenceFieldUpdater.set(lock2, token);
                    lock2.unlock(token);
                    return unit;
                }
            case 4:
                {
                    p8.a_2 composeFunction0 = (p8.a_2) second;
                    p8.l_2 block2 = (p8.l_2) first;
                    k1.t_2 modifier = (k1.t_2) p1;
                    w0.m_2 composer = (w0.m_2) p2;
                    w0.q_2 composerImpl = (w0.q_2) composer;
                    composerImpl.X(759876635);
                    w0.d1_2 key2 = w0.s_2.a;
                    Object stateValue = composerImpl.L();
                    if (stateValue == empty) {
                        // Built from composeFunction0 only when nothing is stored, then reused on
                        // later passes.
                        stateValue = w0.r_2.o(composeFunction0);
                        composerImpl.h0(stateValue);
                    }
                    c3_2 state2 = (c3_2) stateValue;
                    Object animValue = composerImpl.L();
                    if (animValue == empty) {
                        // The starting value is read from the state only when nothing is stored,
                        // so it reflects the state at the first composition.
                        long current = ((q1.e_2) state2.getValue()).a;
                        q1.e_2 src = new q1.e_2(current);
                        n.c2_2 converter = m0.n0.b;
                        long target = m0.n0.c;
                        q1.e_2 threshold = new q1.e_2(target);
                        animValue = new n.c_2(src, converter, threshold, 8);
                        composerImpl.h0(animValue);
                    }
                    n.c_2 alpha = (n.c_2) animValue;
                    boolean insertRestartGroup2 = composerImpl.h(alpha);
                    Object effect = composerImpl.L();
                    if (insertRestartGroup2 || effect == empty) {
                        // Rebuilt only when h reports a change in alpha or nothing is stored; it
                        // captures both the state and alpha.
                        effect = new e5.u_2(state2, alpha, null, 9);
                        composerImpl.h0(effect);
                    }
                    // The key given to w0.r_2.f is the constant unit, so it is the same on every
                    // pass.
                    w0.r_2.f(unit, (p8.p_2) effect, composerImpl);
                    n.k_2 animationState = alpha.c;
                    boolean amountNeeded = composerImpl.f(animationState);
                    Object it2 = composerImpl.L();
                    if (amountNeeded || it2 == empty) {
                        // Wraps alpha.c and is rebuilt when f reports that object changed; block2
                        // receives it, and block2's return value becomes this branch's result.
                        it2 = new m0.m0_2(animationState, 0);
                        composerImpl.h0(it2);
                    }
                    k1.t_2 result = (k1.t_2) block2.invoke((p8.a_2) it2);
                    composerImpl.p(false);
                    return result;
                }
            case 5:
                {
                    p8.l_2 content = (p8.l_2) first;
                    q.c_2 display = (q.c_2) second;
                    u.x_2 scope = (u.x_2) p1;
                    w0.m_2 composer = (w0.m_2) p2;
                    int currentValue = (Integer) p3;
                    // Skips only when bits 0 and 4 of p3 read exactly 16: p3=16 skips to R, while
                    // 17 or 0 compose.
                    boolean shouldCompose = (currentValue & 0x11) != 16;
                    int thisValue = currentValue & 1;
                    w0.q_2 composerImpl = (w0.q_2) composer;
                    if (composerImpl.O(thisValue, shouldCompose)) {
                        w0.d1_2 key3 = w0.s_2.a;
                        Object builderValue = composerImpl.L();
                        if (builderValue == empty) {
                            builderValue = new q.e_2();
                            composerImpl.h0(builderValue);
                        }
                        q.e_2 builder = (q.e_2) builderValue;
                        // The same stored builder is reused on every pass, so its list is emptied
                        // first; otherwise entries added by content on earlier passes would still
                        // be in it when builder.a runs.
                        builder.a.clear();
                        content.invoke(builder);
                        builder.a(display, composerImpl, 0);
                    } else {
                        composerImpl.R();
                    }
                    return unit;
                }
            default:
                // Any kind other than 0 to 5 lands here, and the cast arguments must match
                // AppNavigationKt.p's parameter types.
                return AppNavigationKt.p((l4.h0_2) first, (MainViewModel) second, (u.w1_2) p1, (w0.m_2) p2, (Integer) p3);
        }
    }
}

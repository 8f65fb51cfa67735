/*
 * Packs one of nine rendering calls into a single two-argument function object. A constructor
 * records a kind code, two payload objects and an int of flags. invoke later switches on the kind,
 * casts the payloads back to the types that call expects, and forwards them together with the
 * w0.m_2 first argument. Kinds 3–5 return whatever the app's dialog and navigation functions
 * return. Every other branch returns the shared e0_2.a value.
 */
package composables;

import composables.h_2;

import k1.t_2;

import n.w1_2;

import ru.brimetia.client.ui.components.KeyDialogsKt;
import ru.brimetia.client.ui.components.UpdateDialogKt;
import ru.brimetia.client.ui.navigation.AppNavigationKt;
import ru.brimetia.client.update.AppRelease;
import ru.brimetia.client.update.UpdateState;

import s0.e1_2;
import s0.k5_2;
import s0.n4;
import s0.u3_2;

import u2.z0_2;

import z7.e0_2;

public final class ComposeDialogLambda implements p8.p_2 {
    /**
     * state and content are untyped, and their real types depend on kind. Only the casts in invoke
     * check them, so a mismatched pair fails with ClassCastException when invoked, not when
     * constructed.
     */
    public final Object state;
    public final int kind;
    public final int changedFlags;
    public final Object content;

    /**
     * The caller picks kind here, so kind must match the state and content types invoke will cast
     * to. Any value outside 0–8 falls into the default branch.
     */
    public ComposeDialogLambda(int changedFlags, int kind, Object state, Object content) {
        this.kind = kind;

        this.state = state;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind to 6, the branch that hands an n4 and a t_2 to u3_2.c.
     */
    public ComposeDialogLambda(n4 state, t_2 content, int changedFlags) {
        this.kind = 6;
        h_2 unusedInitial = e1_2.a;

        this.state = state;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        // Each non-delegating branch casts secondArg to Integer and unboxes it even though the
        // value is ignored. A null or non-Integer second argument therefore throws before any call
        // is made.
        switch (this.kind) {
            case 0: {
                h_2 lambda = (h_2) this.state;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                // Here the low bit is set after w0.r_2.F is applied, whereas the later forwarding
                // branches set it on changedFlags before passing the result to F.
                lambda.f(this.content, composer, w0.r_2.F(this.changedFlags) | 1);
                return e0_2.a;
            }
            case 1: {
                w1_2 target = (w1_2) this.state;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                target.a(this.content, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            case 2: {
                t_2 modifier = (t_2) this.state;
                p8.l_2 onChange = (p8.l_2) this.content;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                p.l_2.a(modifier, onChange, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            // Kinds 3–5 pass changedFlags unchanged and the unboxed second argument as a separate
            // int, so flag handling is left to the called function, whose result is returned
            // directly.
            case 3:
                return KeyDialogsKt.renderQrDialog((String) this.state, (p8.a_2) this.content, this.changedFlags, (w0.m_2) firstArg, ((Integer) secondArg).intValue());
            case 4:
                return UpdateDialogKt.updateDialogContent((AppRelease) this.state, (UpdateState) this.content, this.changedFlags, (w0.m_2) firstArg, ((Integer) secondArg).intValue());
            case 5:
                return AppNavigationKt.bottomTabBar((String) this.state, (p8.l_2) this.content, this.changedFlags, (w0.m_2) firstArg, ((Integer) secondArg).intValue());
            case 6: {
                n4 alertDialog = (n4) this.state;
                t_2 dialogContent = (t_2) this.content;
                h_2 composableLambda = e1_2.a;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                int flags = w0.r_2.F(this.changedFlags | 1);
                u3_2.c(alertDialog, dialogContent, composer, flags);
                return e0_2.a;
            }
            case 7: {
                z0_2 style = (z0_2) this.state;
                p8.p_2 composableLambda = (p8.p_2) this.content;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                int flags = w0.r_2.F(this.changedFlags | 1);
                k5_2.a(style, composableLambda, composer, flags);
                return e0_2.a;
            }
            case 8: {
                w0.w1_2[] slots = (w0.w1_2[]) this.state;
                p8.p_2 composable = (p8.p_2) this.content;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                int flags = w0.r_2.F(this.changedFlags | 1);
                w0.r_2.b(slots, composable, composer, flags);
                return e0_2.a;
            }
            // Default covers kind 9 and any other unmatched code, and expects a single w0.w1_2 in
            // state rather than the array used by kind 8.
            default: {
                w0.w1_2 provider = (w0.w1_2) this.state;
                p8.p_2 composable = (p8.p_2) this.content;
                w0.m_2 composer = (w0.m_2) firstArg;
                ((Integer) secondArg).intValue();
                int flags = w0.r_2.F(this.changedFlags | 1);
                w0.r_2.a(provider, composable, composer, flags);
                return e0_2.a;
            }
        }
    }
}

/*
 * Wraps one of twenty-one rendering calls in a single two-argument function object, selected by
 * kind. The constructors differ only in parameter order and types, and each fills the same
 * firstArg, secondArg and thirdArg slots plus an int. invoke casts the slots to the types its
 * branch needs and takes the incoming w0.m_2. It then either forwards to a layout helper and
 * returns e0_2.a, or, for kinds 8–17, returns the result of an app screen function directly. A
 * constructor therefore has to be paired with a kind whose casts match the objects it stored.
 */
package composables;

import androidx.lifecycle.y_2;

import composables.h_2;

import java.util.Locale;

import k1.t_2;

import ru.brimetia.client.data.AccountState;
import ru.brimetia.client.data.api.TariffOption;
import ru.brimetia.client.data.api.TariffResponse;
import ru.brimetia.client.data.db.SubscriptionEntity;
import ru.brimetia.client.ui.FastestConnectionProgress;
import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.ui.screens.AccountScreenKt;
import ru.brimetia.client.ui.screens.ForceUpdateScreenKt;
import ru.brimetia.client.ui.screens.HomeScreenKt;
import ru.brimetia.client.ui.screens.OnboardingScreenKt;
import ru.brimetia.client.ui.screens.PaymentScreenKt;
import ru.brimetia.client.ui.screens.SettingsScreenKt;
import ru.brimetia.client.update.AppRelease;
import ru.brimetia.client.update.UpdateState;

import s0.q4_2;
import s0.u3_2;

import app.util.d7_2;
import app.util.h7_2;
import app.util.j8_2;

import w0.v1_2;

import x.r0_2;

import z7.e0_2;

public final class ComposeScreenLambda implements p8.p_2 {
    public final int kind;
    /**
     * Slot meaning is per kind, and nothing checks the types until the casts in invoke run.
     */
    public final Object secondArg;
    public final Object thirdArg;
    public final Object firstArg;
    public final int changedFlags;

    public ComposeScreenLambda(Object firstArg, Object secondArg, Object thirdArg, int changedFlags, int kind) {
        this.kind = kind;

        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fills the same slots as the first constructor with a different argument order. The h_2
     * always lands in firstArg, which kinds 0, 3, 4, 5, 7 and the default branch cast back to h_2.
     */
    public ComposeScreenLambda(Object secondArg, Object thirdArg, h_2 firstArg, int changedFlags, int kind) {
        this.kind = kind;

        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Only the last two ints are kept, as changedFlags and kind.
     */
    public ComposeScreenLambda(Object firstArg, Object secondArg, z7.e_2 thirdArg, int unused, int changedFlags, int kind) {
        this.kind = kind;

        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind to 19, where changedFlags is read back as an index passed to x.n_2.d rather than
     * as flags.
     */
    public ComposeScreenLambda(w.i_2 firstArg, Object secondArg, int changedFlags, Object thirdArg, int unused) {
        this.kind = 19;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.changedFlags = changedFlags;
        this.thirdArg = thirdArg;
    }

    public ComposeScreenLambda(h1.b_2 thirdArg, Object secondArg, h_2 firstArg, int changedFlags, int kind) {
        this.kind = kind;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object firstParam, Object secondParam) {
        // Most branches unbox secondParam and discard it, so a null or non-Integer value throws
        // before the forwarded call. Kind 3 skips that unboxing and never reads secondParam.
        switch (this.kind) {
            case 0: {
                h_2 mergedComposers = (h_2) this.firstArg;
                Object argument = this.secondArg;
                Object secondArgument = this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                // Kind 0 applies F to the raw flags and sets the low bit afterwards. Most other
                // forwarding branches set the low bit on changedFlags before calling F.
                int flags = w0.r_2.F(this.changedFlags) | 1;
                mergedComposers.e(argument, secondArgument, composer, flags);
                return e0_2.a;
            }
            case 1: {
                e0.h_2 contextMenuSpec = (e0.h_2) this.firstArg;
                i0.e_2 contextMenuAccessibility = (i0.e_2) this.secondArg;
                p8.a_2 contextMenuModifier = (p8.a_2) this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                g0.o_2.c(contextMenuSpec, contextMenuAccessibility, contextMenuModifier, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            case 2: {
                y_2 bodyContent = (y_2) this.firstArg;
                g4.f_2 bodyModifier = (g4.f_2) this.secondArg;
                p8.l_2 bodyData = (p8.l_2) this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                d7_2.c(bodyContent, bodyModifier, bodyData, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            case 3: {
                Object value = this.secondArg;
                int flags = this.changedFlags | 1;
                ((h1.d_2) this.thirdArg).f(value, (h_2) this.firstArg, (w0.m_2) firstParam, w0.r_2.F(flags));
                return e0_2.a;
            }
            case 4: {
                t_2 modifier = (t_2) this.secondArg;
                v1_2 drawerState = (v1_2) this.thirdArg;
                h_2 content = (h_2) this.firstArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                h7_2.a(modifier, drawerState, content, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            case 5: {
                m0.o_2 boxScope = (m0.o_2) this.secondArg;
                k1.e_2 contentAlignment = (k1.e_2) this.thirdArg;
                h_2 content = (h_2) this.firstArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                j8_2.a(boxScope, contentAlignment, content, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            case 6: {
                t_2 modifier = (t_2) this.firstArg;
                q.c_2 orientation = (q.c_2) this.secondArg;
                p8.l_2 onFractionChanged = (p8.l_2) this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                // Kind 6 passes F(1) as the changed argument and hands changedFlags through
                // unchanged as a separate trailing int. Here changedFlags is never OR-ed with 1.
                int changed = w0.r_2.F(1);
                q.i_2.b(modifier, orientation, onFractionChanged, composer, changed, this.changedFlags);
                return e0_2.a;
            }
            case 7: {
                q.c_2 orientation = (q.c_2) this.secondArg;
                t_2 modifier = (t_2) this.thirdArg;
                h_2 lambda = (h_2) this.firstArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                q.i_2.a(orientation, modifier, lambda, composer, w0.r_2.F(this.changedFlags | 1));
                return e0_2.a;
            }
            // Kinds 8–17 pass changedFlags and the unboxed secondParam as plain ints to the screen
            // function and return what it returns, so their result need not be e0_2.a.
            case 8:
                return AccountScreenKt.profileDialogContent((AccountState) this.firstArg, (p8.p_2) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 9:
                return ForceUpdateScreenKt.renderForceUpdateScreen((AppRelease) this.firstArg, (UpdateState) this.secondArg, (p8.l_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 10:
                return HomeScreenKt.showAnnouncementCard((String) this.firstArg, (p8.a_2) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 11:
                return HomeScreenKt.showFastestConnectionProgress((FastestConnectionProgress) this.firstArg, (p8.a_2) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 12:
                return HomeScreenKt.showSubscriptionChip((AccountState) this.firstArg, (SubscriptionEntity) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 13:
                return OnboardingScreenKt.onboardingContent((MainViewModel) this.firstArg, (AccountState) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 14:
                return OnboardingScreenKt.welcomeStepContent((p8.a_2) this.firstArg, (p8.a_2) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 15:
                return PaymentScreenKt.checkoutSummaryWrapper((TariffResponse) this.firstArg, (TariffOption) this.secondArg, (Locale) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 16:
                return PaymentScreenKt.checkoutStatusBannerContent((String) this.firstArg, (String) this.secondArg, (p8.a_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 17:
                return SettingsScreenKt.invokeRowTexts((String) this.firstArg, (String) this.secondArg, (t_2) this.thirdArg, this.changedFlags, (w0.m_2) firstParam, ((Integer) secondParam).intValue());
            case 18: {
                q4_2 snackbarHostState = (q4_2) this.firstArg;
                t_2 modifier = (t_2) this.secondArg;
                p8.q_2 content = (p8.q_2) this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                // Like kind 6, kind 18 uses a fixed value, here F(7), and passes changedFlags
                // unchanged as a trailing int.
                u3_2.j(snackbarHostState, modifier, content, composer, w0.r_2.F(7), this.changedFlags);
                return e0_2.a;
            }
            case 19: {
                w.i_2 items = (w.i_2) this.firstArg;
                Object element = this.secondArg;
                int idx = this.changedFlags;
                Object context = this.thirdArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                // The forwarded flags are fixed at F(1), and the stored changedFlags serves only
                // as idx.
                x.n_2.d(items, element, idx, context, composer, w0.r_2.F(1));
                return e0_2.a;
            }
            // Default handles any kind not listed, including 20 and negative values. It treats
            // thirdArg as an r0_2 and firstArg as an h_2.
            default: {
                r0_2 list = (r0_2) this.thirdArg;
                h_2 callback = (h_2) this.firstArg;
                Object selected = this.secondArg;
                w0.m_2 composer = (w0.m_2) firstParam;
                ((Integer) secondParam).intValue();
                int flags = w0.r_2.F(this.changedFlags | 1);
                list.f(selected, callback, composer, flags);
                return e0_2.a;
            }
        }
    }
}

/*
 * Packs up to three untyped references plus two ints, and per kind casts them back to call a
 * helper. Kinds 0 and 1 call HomeScreenKt helpers and return their result. Kinds 2 and 3 call
 * u.c_2.a and x.n_2.b and return z7.e0_2.a.
 */
package ru.brimetia.client.ui.screens;

// Forwards a composable call, chosen by kind; the object fields hold different types per kind.
public final class ScreenLayoutEvent implements p8.p_2 {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int number;
    public final int flags;

    /**
     * The general constructor relies on the caller to match kind with the field types. A mismatch
     * shows up only later, as a ClassCastException inside invoke.
     */
    public ScreenLayoutEvent(Object first, Object second, Object third, int number, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes kind 1. The modifier goes into first and the two strings into second and third, which
     * are the slots case 1 reads them from.
     */
    public ScreenLayoutEvent(String label, String value, k1.t_2 modifier, int number, int flags) {
        kind = 1;
        second = label;
        third = value;
        first = modifier;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Fixes kind 3. Here number is the plain int handed to x.n_2.b as its second argument, while
     * flags feeds the change value.
     */
    public ScreenLayoutEvent(Object first, int number, x.f0_2 state, e1.h_2 content, int flags) {
        kind = 3;
        this.first = first;
        this.number = number;
        second = state;
        third = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any kind other than 0, 1 or 2 takes the default branch, which assumes the kind-3 field
        // layout.
        switch (kind) {
            case 0: {
                p8.a_2 action = (p8.a_2) first;
                String s1 = (String) second;
                String s2 = (String) third;
                return HomeScreenKt.showExpiredBanner(action, s1, s2, number, flags, (w0.m_2) composerArg, (Integer) changedArg);
            }
            case 1: {
                String s1 = (String) second;
                String s2 = (String) third;
                k1.t_2 modifier = (k1.t_2) first;
                return HomeScreenKt.connectionMetric(s1, s2, modifier, number, flags, (w0.m_2) composerArg, (Integer) changedArg);
            }
            case 2: {
                k1.t_2 modifier = (k1.t_2) first;
                k1.e_2 alignment = (k1.e_2) second;
                e1.h_2 content = (e1.h_2) third;
                ((Integer) changedArg).getClass();
                // In this branch, number with bit 0 set becomes the value passed through w0.r_2.F,
                // and flags goes last. For example, number 6 becomes 7 before F is applied.
                u.c_2.a(modifier, alignment, content, (w0.m_2) composerArg, w0.r_2.F(number | 1), flags);
                return z7.e0_2.a;
            }
            default: {
                x.f0_2 state = (x.f0_2) second;
                e1.h_2 content = (e1.h_2) third;
                ((Integer) changedArg).getClass();
                // Here the roles flip: flags | 1 feeds w0.r_2.F, while number is passed on as a
                // plain argument. For example, flags 0 becomes 1.
                int changed = w0.r_2.F(flags | 1);
                x.n_2.b(first, number, state, content, (w0.m_2) composerArg, changed);
                return z7.e0_2.a;
            }
        }
    }
}

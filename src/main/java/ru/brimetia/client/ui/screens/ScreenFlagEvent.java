/*
 * Takes three arguments and casts them to a scope, a composer and an int change value. With the
 * stored flag, it renders the home trial banner when kind is 0, or the empty-servers content for
 * any other kind.
 */
package ru.brimetia.client.ui.screens;

import u.e2_2;

public final class ScreenFlagEvent implements p8.q_2 {

    public final int kind;
    public final boolean flag;

    public ScreenFlagEvent(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        e2_2 scope = (e2_2) scopeArg;
        w0.m_2 composer = (w0.m_2) composerArg;
        // Unboxing throws NullPointerException on a null changedArg, and the cast throws
        // ClassCastException if the argument is not an Integer.
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                return HomeScreenKt.TrialBanner2(this.flag, scope, composer, changed);
            default:
                return ServersScreenKt.emptyServersContent(this.flag, scope, composer, changed);
        }
    }
}

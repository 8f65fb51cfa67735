/*
 * Defers one of two account card builders behind a two-argument function. The caller-supplied kind
 * picks profileCard when it is 0 and accountSummaryCard for any other value. Both builders receive
 * the same captured state, action and flags, plus the composer argument and the unboxed changed
 * value.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.brimetia.client.data.AccountState;

public final class AccountScreenLambda implements Function2 {
    public final int kind;
    public final AccountState state;
    public final Function0 onAction;
    public final int flags;

    public AccountScreenLambda(AccountState state,
            Function0 onAction,
            int flags,
            int kind) {
        this.kind = kind;
        this.state = state;
        this.onAction = onAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        // Any kind other than 0, including negative values, falls through to accountSummaryCard.
        switch (this.kind) {
            case 0:
                return AccountScreenKt.profileCard(this.state, this.onAction, this.flags, composer, changed);
            default:
                return AccountScreenKt.accountSummaryCard(this.state, this.onAction, this.flags, composer, changed);
        }
    }
}

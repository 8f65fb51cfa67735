/*
 * Holds five untyped references and a kind code. When invoked with no arguments, it casts them
 * back and passes them to a DirectAppsScreenKt, OnboardingScreenKt or PaymentScreenKt helper,
 * returning that helper's result.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.data.AccountState;
import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import w0.c3_2;

// Forwards to one of several screen callbacks, chosen by kind; the fields hold different types per kind.
public final class ScreenMultiDispatchAction implements p8.a_2 {

    public final int kind;
    public final Object state;
    public final Object model;
    public final Object context;
    public final Object callback;
    public final Object extra;

    /**
     * Fixes kind 2. The text goes into the context slot and the scope into extra, matching the
     * casts in case 2.
     */
    public ScreenMultiDispatchAction(String text, a9.d0_2 scope, p8.a_2 callback, w0.a1_2 state, MainViewModel model) {
        this.kind = 2;
        this.context = text;
        this.extra = scope;
        this.callback = callback;
        this.state = state;
        this.model = model;
    }

    /**
     * Fixes kind 1. The account state sits in model and the Context in context, as case 1 expects.
     */
    public ScreenMultiDispatchAction(AccountState account, w0.a1_2 state, w0.a1_2 extra, Context context, p8.a_2 callback) {
        this.kind = 1;
        this.model = account;
        this.state = state;
        this.extra = extra;
        this.context = context;
        this.callback = callback;
    }

    /**
     * This general constructor serves kind 0 and the default branch. For the default branch, state
     * must be a String, model the scope, callback a q4_2 and extra a String.
     */
    public ScreenMultiDispatchAction(Object state, Object model, Context context, Object callback, Object extra, int kind) {
        this.kind = kind;
        this.state = state;
        this.model = model;
        this.context = context;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        // Slot names do not describe the contents for every kind. For example, context holds a
        // String in kind 2, and model holds the scope in the default branch. Each cast throws
        // ClassCastException if the constructor used does not match the kind.
        switch (this.kind) {
            case 0:
                return DirectAppsScreenKt.finishWithPicked((w0.a1_2) this.state, (MainViewModel) this.model, (Context) this.context, (p8.a_2) this.callback, (c3_2) this.extra);
            case 1:
                return OnboardingScreenKt.onPathContinue((AccountState) this.model, (w0.a1_2) this.state, (w0.a1_2) this.extra, (Context) this.context, (p8.a_2) this.callback);
            case 2:
                return OnboardingScreenKt.submitNameProfile((String) this.context, (a9.d0_2) this.extra, (p8.a_2) this.callback, (w0.a1_2) this.state, (MainViewModel) this.model);
            default:
                // The default branch reads state as the String passed fourth to openPaymentLink. A
                // null state passes the cast without error.
                String value = (String) this.state;
                return PaymentScreenKt.openPaymentLink((a9.d0_2) this.model, (Context) this.context, (q4_2) this.callback, value, (String) this.extra);
        }
    }
}

/*
 * Captures fourteen values at construction and, on each three-argument invoke, casts the arguments
 * to a padding value, a composer and an int named changed, then passes all seventeen values to
 * AccountScreenKt.accountScreen and returns its result. Every field is final and set once by the
 * constructor, so each invoke forwards the same references; any change happens inside the objects
 * they point to. The forwarding call lists the fields in the same order as accountScreen's
 * parameters, and because eight of them share the type w0.a1_2, swapping two would still compile
 * but send the wrong state.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import w0.c3_2;

public final class AccountContentLambda implements p8.q_2 {

    public final MainViewModel viewModel;

    public final p8.a_2 action;

    public final c3_2 state;

    public final w0.a1_2 firstMutableState;

    public final w0.a1_2 secondMutableState;

    public final Context context;

    public final a9.d0_2 scope;

    public final String text;

    public final w0.a1_2 thirdMutableState;

    public final w0.a1_2 fourthMutableState;

    public final w0.a1_2 fifthMutableState;

    public final q4_2 snackbarHostState;

    public final w0.a1_2 sixthMutableState;

    public final w0.a1_2 seventhMutableState;

    /**
     * The state parameter is declared as w0.a1_2 but stored in a c3_2 field, so the value the
     * caller passes must also be usable as a c3_2 for this assignment to compile.
     */
    public AccountContentLambda(MainViewModel viewModel, p8.a_2 action, w0.a1_2 state, w0.a1_2 firstMutableState,
            w0.a1_2 secondMutableState, Context context, a9.d0_2 scope, String text, w0.a1_2 thirdMutableState,
            w0.a1_2 fourthMutableState, w0.a1_2 fifthMutableState, q4_2 snackbarHostState,
            w0.a1_2 sixthMutableState, w0.a1_2 seventhMutableState) {
        this.viewModel = viewModel;
        this.action = action;
        this.state = state;
        this.firstMutableState = firstMutableState;
        this.secondMutableState = secondMutableState;
        this.context = context;
        this.scope = scope;
        this.text = text;
        this.thirdMutableState = thirdMutableState;
        this.fourthMutableState = fourthMutableState;
        this.fifthMutableState = fifthMutableState;
        this.snackbarHostState = snackbarHostState;
        this.sixthMutableState = sixthMutableState;
        this.seventhMutableState = seventhMutableState;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // p3 is unboxed from Integer, so a null third argument throws NullPointerException; a
        // wrongly typed p1 or p2 throws ClassCastException before accountScreen runs.
        u.w1_2 innerPadding = (u.w1_2) p1;
        w0.m_2 composer = (w0.m_2) p2;
        int changed = (Integer) p3;
        return AccountScreenKt.accountScreen(this.viewModel, this.action, this.state, this.firstMutableState,
                this.secondMutableState, this.context, this.scope, this.text, this.thirdMutableState,
                this.fourthMutableState, this.fifthMutableState, this.snackbarHostState, this.sixthMutableState,
                this.seventhMutableState, innerPadding, composer, changed);
    }
}

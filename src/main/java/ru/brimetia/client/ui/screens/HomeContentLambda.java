/*
 * Bundles thirty captured values and, on each two-argument invoke, forwards them with a composer
 * and an int named changed to HomeScreenKt.homeScreen, returning its result. All fields are final
 * and assigned once, so the object is a fixed set of references. Mutation, if any, happens in the
 * referenced state holders, view model or scope, never in this class. The constructor's parameter
 * order, the field order and the argument order of the homeScreen call line up one to one. Many
 * neighbouring values share a type: six String, four boolean, three p8.a_2 and twelve w0.a1_2 or
 * c3_2 values. Reordering any of them would still compile but would give homeScreen the wrong
 * value, so the three lists must be changed together.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import w0.c3_2;

public final class HomeContentLambda implements p8.p_2 {

    public final boolean firstFlag;

    public final q4_2 snackbarHostState;

    public final c3_2 firstState;

    public final c3_2 secondState;

    public final p8.a_2 firstAction;

    public final p8.a_2 secondAction;

    public final Context context;

    public final boolean secondFlag;

    public final a9.d0_2 scope;

    public final MainViewModel viewModel;

    public final String firstText;

    public final String secondText;

    public final String thirdText;

    public final String fourthText;

    public final String fifthText;

    public final c3_2 thirdState;

    public final c3_2 fourthState;

    public final c3_2 fifthState;

    public final w0.a1_2 firstMutableState;

    public final w0.a1_2 secondMutableState;

    public final w0.a1_2 thirdMutableState;

    public final String sixthText;

    public final w0.a1_2 fourthMutableState;

    public final c.n_2 launcher;

    public final boolean thirdFlag;

    public final c3_2 sixthState;

    public final boolean fourthFlag;

    public final p8.a_2 thirdAction;

    public final c3_2 seventhState;

    public final c3_2 eighthState;

    /**
     * firstState through eighthState are declared as w0.a1_2 but stored in c3_2 fields, so each
     * such argument must also be a c3_2. The four mutable-state parameters keep the w0.a1_2 type
     * in both places.
     */
    public HomeContentLambda(boolean firstFlag, q4_2 snackbarHostState, w0.a1_2 firstState, w0.a1_2 secondState,
            p8.a_2 firstAction, p8.a_2 secondAction, Context context, boolean secondFlag, a9.d0_2 scope,
            MainViewModel viewModel, String firstText, String secondText, String thirdText, String fourthText,
            String fifthText, w0.a1_2 thirdState, w0.a1_2 fourthState, w0.a1_2 fifthState,
            w0.a1_2 firstMutableState, w0.a1_2 secondMutableState, w0.a1_2 thirdMutableState, String sixthText,
            w0.a1_2 fourthMutableState, c.n_2 launcher, boolean thirdFlag, w0.a1_2 sixthState, boolean fourthFlag,
            p8.a_2 thirdAction, w0.a1_2 seventhState, w0.a1_2 eighthState) {
        this.firstFlag = firstFlag;
        this.snackbarHostState = snackbarHostState;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.context = context;
        this.secondFlag = secondFlag;
        this.scope = scope;
        this.viewModel = viewModel;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.firstMutableState = firstMutableState;
        this.secondMutableState = secondMutableState;
        this.thirdMutableState = thirdMutableState;
        this.sixthText = sixthText;
        this.fourthMutableState = fourthMutableState;
        this.launcher = launcher;
        this.thirdFlag = thirdFlag;
        this.sixthState = sixthState;
        this.fourthFlag = fourthFlag;
        this.thirdAction = thirdAction;
        this.seventhState = seventhState;
        this.eighthState = eighthState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        w0.m_2 composer = (w0.m_2) p1;
        int changed = (Integer) p2;
        return HomeScreenKt.homeScreen(this.firstFlag, this.snackbarHostState, this.firstState, this.secondState,
                this.firstAction, this.secondAction, this.context, this.secondFlag, this.scope, this.viewModel,
                this.firstText, this.secondText, this.thirdText, this.fourthText, this.fifthText, this.thirdState,
                this.fourthState, this.fifthState, this.firstMutableState, this.secondMutableState,
                this.thirdMutableState, this.sixthText, this.fourthMutableState, this.launcher, this.thirdFlag,
                this.sixthState, this.fourthFlag, this.thirdAction, this.seventhState, this.eighthState, composer,
                changed);
    }
}

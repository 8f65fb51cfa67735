/*
 * Supplies column content for either the account screen's devices section or the settings screen's
 * security section. Both cases capture a context, a navigation object, a label, a session, a
 * dependency and six further values. The constructor used fixes caseIndex. invoke casts the
 * untyped slots back, adds the column scope, composer and changed flags, and calls the matching
 * screen function.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import a9.d0_2;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import u.x_2;

import w0.a1_2;
import w0.c3_2;
import w0.m_2;

public final class ScreenContentLambda implements p8.q_2 {
    public final int caseIndex;
    public final d0_2 navController;
    public final String label;
    public final Context context;
    public final q4_2 session;
    public final c3_2 dependency;
    // A state for the account screen, or the view model / text for the settings screen.
    public final Object stateOne;
    /**
     * Holds the second launcher in the account case, or the text String in the settings case.
     */
    public final Object stateTwo;
    /**
     * Although stateThree through stateSix are typed c3_2, the account constructor stores a1_2
     * values in them, so a1_2 must be assignable to c3_2. invoke casts them back to a1_2 for that
     * case.
     */
    public final c3_2 stateThree;
    public final c3_2 stateFour;
    public final c3_2 stateFive;
    public final c3_2 stateSix;

    /**
     * Fixes caseIndex 1, the settings case, even though it is declared first. The view model goes
     * to stateOne and text goes to stateTwo.
     */
    public ScreenContentLambda(String label, MainViewModel mainViewModel, d0_2 navController, String text, Context context, c3_2 dependency, c3_2 stateThree, q4_2 session, c3_2 stateFour, c3_2 stateFive, c3_2 stateSix) {
        this.caseIndex = 1;
        this.label = label;
        this.stateOne = mainViewModel;
        this.navController = navController;
        this.stateTwo = text;
        this.context = context;
        this.dependency = dependency;
        this.stateThree = stateThree;
        this.session = session;
        this.stateFour = stateFour;
        this.stateFive = stateFive;
        this.stateSix = stateSix;
    }

    /**
     * Fixes caseIndex 0, the account case. Its six launchers are stored in stateOne through
     * stateSix in order.
     */
    public ScreenContentLambda(Context context, d0_2 navController, String label, a1_2 launcher, a1_2 launcher2, a1_2 launcher3, c3_2 dependency, a1_2 launcher4, q4_2 session, a1_2 launcher5, a1_2 launcher6) {
        this.caseIndex = 0;
        this.context = context;
        this.navController = navController;
        this.label = label;
        this.stateOne = launcher;
        this.stateTwo = launcher2;
        this.stateThree = launcher3;
        this.dependency = dependency;
        this.stateFour = launcher4;
        this.session = session;
        this.stateFive = launcher5;
        this.stateSix = launcher6;
    }

    @Override
    public final Object invoke(Object scope, Object composerArg, Object changed) {
        switch (caseIndex) {
            case 0:
                {
                    a1_2 launcher = (a1_2) this.stateOne;
                    a1_2 launcher2 = (a1_2) this.stateTwo;
                    a1_2 launcher3 = (a1_2) this.stateThree;
                    a1_2 launcher4 = (a1_2) this.stateFour;
                    a1_2 launcher5 = (a1_2) this.stateFive;
                    a1_2 launcher6 = (a1_2) this.stateSix;
                    x_2 columnScope = (x_2) scope;
                    m_2 composer = (m_2) composerArg;
                    int intValue = ((Integer) changed).intValue();
                    return AccountScreenKt.accountScreenDevices(this.context, this.navController, this.label, launcher, launcher2, launcher3, this.dependency, launcher4, this.session, launcher5, launcher6, columnScope, composer, intValue);
                }
            // The settings call passes stateThree to stateSix without casts, and in a different
            // argument order from the account call: label comes first and the view model second.
            default:
                {
                    MainViewModel mainViewModel = (MainViewModel) this.stateOne;
                    String str = (String) this.stateTwo;
                    x_2 columnScope = (x_2) scope;
                    m_2 composer = (m_2) composerArg;
                    int intValue = ((Integer) changed).intValue();
                    return SettingsScreenKt.invokeSecuritySection(this.label, mainViewModel, this.navController, str, this.context, this.dependency, this.stateThree, this.session, this.stateFour, this.stateFive, this.stateSix, columnScope, composer, intValue);
                }
        }
    }
}

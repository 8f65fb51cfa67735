/*
 * Holds the inputs for either the account-header action or a settings action, and runs the one
 * chosen by the constructor that built it. Each constructor fixes caseIndex and reuses the untyped
 * fields for different types; invoke casts them back according to the case.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import a9.d0_2;

import ru.brimetia.client.ui.MainViewModel;

import w0.a1_2;

public final class AccountHeaderLambda implements p8.a_2 {
    public final int caseIndex;
    public final d0_2 navigator;
    /**
     * callback, label and source are Object because their types depend on the case. In case 0 they
     * hold a p8.a_2, a String and a p8.p_2; in case 1 they hold an a1_2, a Context and a
     * MainViewModel.
     */
    public final Object callback;
    public final Object label;
    public final Object source;
    public final a1_2 stateA;
    public final a1_2 stateB;
    public final a1_2 stateC;

    public AccountHeaderLambda(d0_2 navigator, p8.p_2 content, String str, p8.a_2 callback, a1_2 stateA, a1_2 stateB, a1_2 stateC) {
        this.caseIndex = 0;
        this.navigator = navigator;
        this.source = content;
        this.label = str;
        this.callback = callback;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    public AccountHeaderLambda(d0_2 navigator, MainViewModel mainViewModel, a1_2 stateA, a1_2 stateB, a1_2 stateC, Context context, a1_2 callback) {
        this.caseIndex = 1;
        this.navigator = navigator;
        this.source = mainViewModel;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.label = context;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // The casts below succeed only because caseIndex is final and is always set by the
        // constructor that stored the matching types.
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.runAccountHeaderAction(this.navigator, (p8.p_2) this.source, (String) this.label, (p8.a_2) this.callback, this.stateA, this.stateB, this.stateC);
            default:
                return SettingsScreenKt.runSettingsAction(this.navigator, (MainViewModel) this.source, this.stateA, this.stateB, this.stateC, (Context) this.label, (a1_2) this.callback);
        }
    }
}

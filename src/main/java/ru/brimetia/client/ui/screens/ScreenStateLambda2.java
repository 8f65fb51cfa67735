/*
 * Captures the scope, view model, option, two strings and three state holders for the account
 * screen block. On every invoke, it forwards them together with the composer and the change value.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

public final class ScreenStateLambda2 implements p8.p_2 {
    public final a9.d0_2 scope;
    public final MainViewModel viewModel;
    public final w0.a1_2 stateA;
    public final q4_2 option;
    public final w0.a1_2 stateB;
    public final w0.a1_2 stateC;
    public final String label;
    public final String subtitle;

    /**
     * The constructor order differs from both the field order and the accountScreenBlock order.
     * Label and subtitle are both Strings, and stateB and stateC are both state holders, so
     * swapping either pair compiles silently.
     */
    public ScreenStateLambda2(a9.d0_2 scope, MainViewModel viewModel, w0.a1_2 stateA, q4_2 option, String label, w0.a1_2 stateB, String subtitle, w0.a1_2 stateC) {
        this.scope = scope;
        this.viewModel = viewModel;
        this.label = label;
        this.subtitle = subtitle;
        this.stateA = stateA;
        this.option = option;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        // Label and subtitle move ahead of the state holders here to match the parameter order of
        // accountScreenBlock.
        return AccountScreenKt.accountScreenBlock(this.scope, this.viewModel, this.label, this.subtitle, this.stateA, this.option, this.stateB, this.stateC, composer, changed);
    }
}

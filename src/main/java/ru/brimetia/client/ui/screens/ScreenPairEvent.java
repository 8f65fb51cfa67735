/*
 * Holds two state holders. On invoke with a composer and a change value, it renders the account
 * screen panel when kind is 0, or the settings state panel for any other kind, passing the holders
 * in constructor order and returning the panel's result.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenPairEvent implements p8.p_2 {

    public final int kind;
    public final w0.a1_2 stateA;
    public final w0.a1_2 stateB;

    public ScreenPairEvent(w0.a1_2 stateA, w0.a1_2 stateB, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                return AccountScreenKt.accountScreenPanel(this.stateA, this.stateB, composer, changed);
            default:
                return SettingsScreenKt.settingsStatePanel(this.stateA, this.stateB, composer, changed);
        }
    }
}

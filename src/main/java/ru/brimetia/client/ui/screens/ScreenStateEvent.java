/*
 * Stores one state holder. Given a scope, a composer and a change value, it fills a column from
 * the direct-apps screen when kind is 0, or from the settings screen for any other kind.
 */
package ru.brimetia.client.ui.screens;

import u.e2_2;

public final class ScreenStateEvent implements p8.q_2 {

    public final int kind;
    public final w0.a1_2 state;

    public ScreenStateEvent(w0.a1_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        e2_2 scope = (e2_2) scopeArg;
        w0.m_2 composer = (w0.m_2) composerArg;
        // A null or non-Integer changedArg fails on unboxing before either helper runs.
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                return DirectAppsScreenKt.directAppsColumnContent(this.state, scope, composer, changed);
            default:
                return SettingsScreenKt.settingsColumnContent(this.state, scope, composer, changed);
        }
    }
}

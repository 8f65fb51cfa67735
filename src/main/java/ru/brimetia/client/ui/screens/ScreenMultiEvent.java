/*
 * Carries a scope, three state holders and three kind-specific references. On invoke with a
 * composer and a change value, it draws either the account profile dialog (kind 0) or the settings
 * dialog content.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.ui.MainViewModel;

// Forwards a composable call, chosen by kind; the object fields hold different types per kind.
public final class ScreenMultiEvent implements p8.p_2 {

    public final int kind;
    public final Object first;
    public final a9.d0_2 scope;
    public final Object second;
    public final Object third;
    public final w0.a1_2 stateA;
    public final w0.a1_2 stateB;
    public final w0.a1_2 stateC;

    /**
     * Sets kind 0. Title, content and action are stored in first, second and third, the order case
     * 0 casts them back in.
     */
    public ScreenMultiEvent(a9.d0_2 scope, p8.p_2 content, String title, p8.a_2 action, w0.a1_2 stateA, w0.a1_2 stateB, w0.a1_2 stateC) {
        this.kind = 0;
        this.first = title;
        this.scope = scope;
        this.second = content;
        this.third = action;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    /**
     * Sets kind 1. The model, context and updater go into first, second and third, while the named
     * state holders stay in stateA to stateC, so both kinds share those three fields.
     */
    public ScreenMultiEvent(a9.d0_2 scope, MainViewModel model, w0.a1_2 stateA, w0.a1_2 stateB, w0.a1_2 stateC, Context context, w0.a1_2 updater) {
        this.kind = 1;
        this.scope = scope;
        this.first = model;
        this.second = context;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.third = updater;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kind is final and only the two constructors set it, to 0 or 1. The default branch
        // therefore handles exactly kind 1.
        switch (this.kind) {
            case 0: {
                String first = (String) this.first;
                p8.p_2 content = (p8.p_2) this.second;
                p8.a_2 action = (p8.a_2) this.third;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                // The scope goes second here but first to settingsDialogContent, so the two
                // branches differ in argument order.
                return AccountScreenKt.profileDialog(first, this.scope, content, action, this.stateA, this.stateB, this.stateC, composer, changed);
            }
            default: {
                MainViewModel model = (MainViewModel) this.first;
                Context context = (Context) this.second;
                w0.a1_2 updater = (w0.a1_2) this.third;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                return SettingsScreenKt.settingsDialogContent(this.scope, model, context, this.stateA, this.stateB, this.stateC, updater, composer, changed);
            }
        }
    }
}

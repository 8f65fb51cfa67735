/*
 * Stores the arguments for one of two rendering calls and runs that call once invoke supplies the
 * last two values. The constructor chosen sets the variant. The String/FastestConnectionProgress
 * constructor sets 1, which routes to HomeScreenKt.showFastestConnectionDialog. The a1_2-based
 * constructor sets 0, which routes to KeyDialogsKt.renderEmailForm. The slots are typed Object so
 * both argument sets fit, and invoke casts them back according to variant.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.p_2;

import ru.brimetia.client.ui.FastestConnectionProgress;
import ru.brimetia.client.ui.screens.HomeScreenKt;

import w0.a1_2;
import w0.m_2;
import w0.z0_2;

public final class ConnectionProgressContent implements p_2 {
    public final int variant;
    /**
     * Holds a String in variant 1 and an a1_2 in variant 0, and progress, message and onDismiss
     * share slots across variants in the same way.
     */
    public final Object title;
    public final Object progress;
    public final a_2 onAction;
    public final Object message;
    public final Object onDismiss;
    public final a1_2 state;

    public ConnectionProgressContent(String title, FastestConnectionProgress progress, a_2 onAction, String message, a_2 onDismiss, z0_2 state) {
        this.variant = 1;
        this.title = title;
        this.progress = progress;
        this.onAction = onAction;
        this.message = message;
        this.onDismiss = onDismiss;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each cast relies on the constructor having set a matching variant. obj2 is unboxed from
        // Integer, so a null or non-Integer second argument throws.
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.renderEmailForm(this.onAction, (a1_2) this.title, (a1_2) this.progress, (a1_2) this.message, (a1_2) this.onDismiss, this.state, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return HomeScreenKt.showFastestConnectionDialog((String) this.title, (FastestConnectionProgress) this.progress, this.onAction, (String) this.message, (a_2) this.onDismiss, (z0_2) this.state, (m_2) obj, ((Integer) obj2).intValue());
        }
    }

    public ConnectionProgressContent(a_2 onAction, a1_2 titleState, a1_2 progressState, a1_2 messageState, a1_2 dismissState, a1_2 state) {
        this.variant = 0;
        this.onAction = onAction;
        this.title = titleState;
        this.progress = progressState;
        this.message = messageState;
        this.onDismiss = dismissState;
        this.state = state;
    }
}

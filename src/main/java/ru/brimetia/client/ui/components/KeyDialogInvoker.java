/*
 * Stores the title, confirm label, danger flag, action, dismiss callback and an int for a key
 * dialog, and forwards all six unchanged when invoke runs. Variant 0 calls
 * KeyDialogsKt.keyLoginDialogLambda and any other variant calls KeyDialogsKt.keyFormDialogLambda.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.p_2;
import p8.q_2;

import w0.m_2;

public final class KeyDialogInvoker implements p_2 {
    public final q_2 action;
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final String confirmLabel;
    public final boolean danger;
    public final int focused;
    public final a_2 onDismiss;
    public final String title;

    /**
     * Parameters follow the targets' argument order, with variant appended last.
     */
    public KeyDialogInvoker(String title, String confirmLabel, boolean danger, q_2 action, a_2 onDismiss, int focused, int variant) {
        this.variant = variant;
        this.title = title;
        this.confirmLabel = confirmLabel;
        this.danger = danger;
        this.action = action;
        this.onDismiss = onDismiss;
        this.focused = focused;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The six values reach both targets in identical order, so adding a parameter to one
        // target requires matching the other or splitting this class.
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.keyLoginDialogLambda(this.title, this.confirmLabel, this.danger, this.action, this.onDismiss, this.focused, (m_2) composer, ((Integer) changed).intValue());
            default:
                return KeyDialogsKt.keyFormDialogLambda(this.title, this.confirmLabel, this.danger, this.action, this.onDismiss, this.focused, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

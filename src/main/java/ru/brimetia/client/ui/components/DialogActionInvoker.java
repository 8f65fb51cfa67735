/*
 * Wraps a no-argument action bound to a context and a state. Variant 0 runs
 * KeyDialogsKt.replaceDeviceDialogAction and any other variant runs
 * AppNavigationKt.appNavigationAction, both with the same two stored values.
 */
package ru.brimetia.client.ui.components;

import android.content.Context;

import p8.a_2;

import ru.brimetia.client.ui.navigation.AppNavigationKt;

import w0.a1_2;

public final class DialogActionInvoker implements a_2 {
    public final Context context;
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final a1_2 state;

    public DialogActionInvoker(Context context, a1_2 state, int variant) {
        this.variant = variant;
        this.context = context;
        this.state = state;
    }

    /**
     * Takes no arguments, so everything the target needs must have been captured in the
     * constructor.
     */
    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.replaceDeviceDialogAction(this.context, this.state);
            default:
                return AppNavigationKt.appNavigationAction(this.context, this.state);
        }
    }
}

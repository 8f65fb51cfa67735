/*
 * Holds an action and a busy-state value and passes both to KeyDialogsKt when invoked with no
 * arguments. Variant 0 calls closeIfNotBusy and any other variant calls dismissIfNotBusy.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;

import w0.a1_2;

public final class KeyDialogActionProvider implements a_2 {
    public final int variant;
    public final a_2 action;
    public final a1_2 busyState;

    /**
     * The caller supplies variant, and no range check is made.
     */
    public KeyDialogActionProvider(a_2 action, a1_2 busyState, int variant) {
        this.variant = variant;
        this.action = action;
        this.busyState = busyState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.closeIfNotBusy(this.action, this.busyState);
            default:
                return KeyDialogsKt.dismissIfNotBusy(this.action, this.busyState);
        }
    }
}

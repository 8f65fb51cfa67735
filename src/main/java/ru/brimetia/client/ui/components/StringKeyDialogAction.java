/*
 * Receives one String from invoke and passes it with three held states to KeyDialogsKt. Variant 0
 * goes to onEmailInput and any other variant to onPasswordInput.
 */
package ru.brimetia.client.ui.components;

import p8.l_2;

import w0.a1_2;

public final class StringKeyDialogAction implements l_2 {
    public final int variant;
    public final a1_2 valueState;
    public final a1_2 errorState;
    public final a1_2 messageState;

    public StringKeyDialogAction(a1_2 valueState, a1_2 errorState, a1_2 messageState, int variant) {
        this.variant = variant;
        this.valueState = valueState;
        this.errorState = errorState;
        this.messageState = messageState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                // The cast lets null through but throws ClassCastException for a non-String
                // argument.
                return KeyDialogsKt.onEmailInput(this.valueState, this.errorState, this.messageState, (String) obj);
            default:
                return KeyDialogsKt.onPasswordInput(this.valueState, this.errorState, this.messageState, (String) obj);
        }
    }
}

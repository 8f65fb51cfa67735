/*
 * Holds one string and passes it to KeyDialogsKt when invoke runs. Variant 0 calls keyTextLambda
 * and any other variant calls keyLabelLambda.
 */
package ru.brimetia.client.ui.components;

import p8.p_2;

import w0.m_2;

public final class KeyDialogTextInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final String value;

    public KeyDialogTextInvoker(String value, int variant) {
        this.variant = variant;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The first argument is cast to m_2 and the second unboxed from Integer in both branches.
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.keyTextLambda(this.value, (m_2) composer, ((Integer) changed).intValue());
            default:
                return KeyDialogsKt.keyLabelLambda(this.value, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

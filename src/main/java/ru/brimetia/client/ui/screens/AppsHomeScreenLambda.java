/*
 * Holds a text and flags and, when invoked with a composer argument and changed value, draws
 * either the apps row content (kind 0) or the home status text (any other kind).
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function2;

public final class AppsHomeScreenLambda implements Function2 {
    public final int kind;
    public final String text;
    public final int flags;

    /**
     * The parameter order is text, flags, kind, which is not the field order.
     */
    public AppsHomeScreenLambda(String text,
            int flags,
            int kind) {
        this.kind = kind;
        this.text = text;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return AppsScreenKt.rowZeroContent(this.text, this.flags, composer, changed);
            default:
                return HomeScreenKt.statusText(this.text, this.flags, composer, changed);
        }
    }
}

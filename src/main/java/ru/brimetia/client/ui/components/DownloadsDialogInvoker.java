/*
 * Keeps only a context and, when invoke runs, calls one of three DownloadsDialogKt functions with
 * it. Variant 0 is the share section, 1 is the dialog body, and any other value is the site link.
 */
package ru.brimetia.client.ui.components;

import android.content.Context;

import p8.p_2;

import w0.m_2;

public final class DownloadsDialogInvoker implements p_2 {
    public final Context context;
    /** Какую функцию вызывает invoke. */
    public final int variant;

    public DownloadsDialogInvoker(Context context, int variant) {
        this.variant = variant;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast and unboxed before the switch. A wrong type or a null second
        // argument therefore fails the same way in every branch.
        int variant = this.variant;
        m_2 composer = (m_2) obj;
        int changed = ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                return DownloadsDialogKt.shareSectionLambda(this.context, composer, changed);
            case 1:
                return DownloadsDialogKt.dialogBodyLambda(this.context, composer, changed);
            default:
                return DownloadsDialogKt.siteLinkLambda(this.context, composer, changed);
        }
    }
}

/*
 * Stores a single callback and forwards it to one of three close-button functions. Variant 0 is
 * the downloads dialog close, 1 is the QR close button, and any other value is the update dialog
 * close button.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.p_2;

import w0.m_2;

public final class UpdateDialogInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final a_2 onClose;

    /**
     * variant is the first parameter and onClose the second, the reverse of the order they are
     * stored in.
     */
    public UpdateDialogInvoker(int variant, a_2 onClose) {
        this.variant = variant;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are cast and unboxed once before the switch, so every branch receives the
        // same composer and changed values.
        int variant = this.variant;
        m_2 composer = (m_2) obj;
        int changed = ((Integer) obj2).intValue();
        switch (variant) {
            case 0:
                return DownloadsDialogKt.dialogCloseLambda(this.onClose, composer, changed);
            case 1:
                return KeyDialogsKt.qrCloseButtonLambda(this.onClose, composer, changed);
            default:
                return UpdateDialogKt.updateCloseButtonLambda(this.onClose, composer, changed);
        }
    }
}

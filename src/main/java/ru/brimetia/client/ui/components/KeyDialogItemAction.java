/*
 * Captures four callbacks and a flags int so that a dialog can be redrawn later with the two
 * values given at invoke time. Variant 0 forwards to KeyDialogsKt.redrawEmailLoginDialog and every
 * other value to redrawKeyInputDialog, both with the same argument order.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.p_2;
import p8.r_2;

import w0.m_2;

public final class KeyDialogItemAction implements p_2 {
    public final int variant;
    public final r_2 onSubmit;
    public final a_2 onDismiss;
    public final a_2 onConfirm;
    public final a_2 onCancel;
    /**
     * Passed unchanged to the redraw call; this class never reads or alters it.
     */
    public final int changedFlags;

    public KeyDialogItemAction(r_2 onSubmit, a_2 onDismiss, a_2 onConfirm, a_2 onCancel, int changedFlags, int variant) {
        this.variant = variant;
        this.onSubmit = onSubmit;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // obj2 is unboxed before the call, so it must be a non-null Integer.
                return KeyDialogsKt.redrawEmailLoginDialog(this.onSubmit, this.onDismiss, this.onConfirm, this.onCancel, this.changedFlags, (m_2) obj, ((Integer) obj2).intValue());
            default:
                return KeyDialogsKt.redrawKeyInputDialog(this.onSubmit, this.onDismiss, this.onConfirm, this.onCancel, this.changedFlags, (m_2) obj, ((Integer) obj2).intValue());
        }
    }
}

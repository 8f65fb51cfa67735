/*
 * Defers a composable call to one of two add-device block layouts. The captured title, four
 * callbacks and mask are passed through unchanged, and the index chooses the card or the compact
 * form.
 */
package ru.brimetia.client.ui.screens;

import w0.m_2;

public final class AccountRowContentLambda implements p8.p_2 {
    public final int caseIndex;
    public final p8.l_2 onChange;
    public final p8.a_2 onAction;
    public final int mask;
    public final p8.a_2 onClick;
    public final p8.l_2 onSelect;
    public final p8.a_2 onDismiss;
    public final String title;

    public AccountRowContentLambda(String str, p8.a_2 onClick, p8.l_2 onChange, p8.a_2 onAction, p8.l_2 onSelect, p8.a_2 onDismiss, int mask, int caseIndex) {
        this.caseIndex = caseIndex;
        this.title = str;
        this.onClick = onClick;
        this.onChange = onChange;
        this.onAction = onAction;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.addDeviceBlockCard(title, onClick, onChange, onAction, onSelect, onDismiss, mask, (m_2) composer, ((Integer) changed).intValue());
            default:
                return AccountScreenKt.addDeviceBlockCompact(title, onClick, onChange, onAction, onSelect, onDismiss, mask, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

/*
 * Routes a two-argument invoke to the snackbar-host function of one of four screens, picked by
 * kind. Kind 0 goes to the account screen, 1 to payment, 2 to servers and any other value to
 * settings. Each receives the same captured q4_2 plus the composer and changed values.
 */
package ru.brimetia.client.ui.screens;

import s0.q4_2;

public final class ScreenStateLambda implements p8.p_2 {

    public final int kind;

    public final q4_2 snackbarHostState;

    public ScreenStateLambda(q4_2 snackbarHostState, int kind) {
        this.kind = kind;
        this.snackbarHostState = snackbarHostState;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The arguments are cast and unboxed before the switch, so a wrongly typed p1 or a null p2
        // fails before any screen function is chosen.
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) p1;
        int changed = (Integer) p2;
        switch (kind) {
            case 0:
                return AccountScreenKt.accountSnackbarHost(this.snackbarHostState, composer, changed);
            case 1:
                return PaymentScreenKt.paymentSnackbarHost(this.snackbarHostState, composer, changed);
            case 2:
                return ServersScreenKt.serversSnackbarHost(this.snackbarHostState, composer, changed);
            default:
                return SettingsScreenKt.invokeSnackbarHost(this.snackbarHostState, composer, changed);
        }
    }
}

/*
 * Carries one boolean and, when invoked, passes it with the composer and changed values to
 * ServersScreenKt.selectedServerFooterToggle for kind 0. Any other kind goes to
 * ServersScreenKt.selectedServerFooterRow.
 */
package ru.brimetia.client.ui.screens;

public final class ServersContentLambda implements p8.p_2 {

    public final int kind;

    public final boolean flag;

    public ServersContentLambda(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) p1;
        int changed = (Integer) p2;
        switch (kind) {
            case 0:
                return ServersScreenKt.selectedServerFooterToggle(this.flag, composer, changed);
            default:
                return ServersScreenKt.selectedServerFooterRow(this.flag, composer, changed);
        }
    }
}

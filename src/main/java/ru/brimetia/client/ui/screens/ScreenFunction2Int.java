/*
 * Two-argument callback that carries a function and a stored int. invoke passes both, followed by
 * the composer and the incoming int, to one of five helpers picked by kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenFunction2Int implements p8.p_2 {
    /**
     * The second constructor argument becomes changed and the third becomes kind.
     */
    public ScreenFunction2Int(p8.a_2 function02, int i, int i2) {
        this.kind = i2;
        this.content = function02;
        this.changed = i;
    }

    public final p8.a_2 content;

    public final int changed;

    public final int kind;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        int intValue = (Integer) obj2;
        // Any kind above 3 reaches invokeTileHelpDialog.
        switch (kind) {
            case 0:
                return AboutScreenKt.AboutScreenReentry(content, changed, composer, intValue);
            case 1:
                return HomeScreenKt.showExpiredPaywall(content, changed, composer, intValue);
            case 2:
                return PaymentScreenKt.checkoutHeaderContent(content, changed, composer, intValue);
            case 3:
                return PermissionsScreenKt.permissionsScreenRecomposed(content, changed, composer, intValue);
            default:
                return SettingsScreenKt.invokeTileHelpDialog(content, changed, composer, intValue);
        }
    }
}

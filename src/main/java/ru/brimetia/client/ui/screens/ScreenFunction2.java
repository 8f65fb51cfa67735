/*
 * Two-argument callback that binds one zero-argument function to one of eight screen helpers
 * chosen by kind. invoke casts its arguments to a composer and an int, then forwards both together
 * with the stored function.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenFunction2 implements p8.p_2 {
    public ScreenFunction2(int i, p8.a_2 function02) {
        this.kind = i;
        this.content = function02;
    }

    public final p8.a_2 content;

    public final int kind;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        // Unboxing throws NullPointerException when the second argument is null.
        int intValue = (Integer) obj2;
        // Any kind outside 0 to 6 reaches invokeTileHelpDialogBody.
        switch (kind) {
            case 0:
                return AboutScreenKt.AboutTopBar(content, composer, intValue);
            case 1:
                return AboutScreenKt.AboutScaffold(content, composer, intValue);
            case 2:
                return AppsScreenKt.topAppBar(content, composer, intValue);
            case 3:
                return HomeScreenKt.expiredPaywall(content, composer, intValue);
            case 4:
                return NoticesScreenKt.noticesScreenBody(content, composer, intValue);
            case 5:
                return NoticesScreenKt.noticesScreenTopBarContent(content, composer, intValue);
            case 6:
                return SettingsScreenKt.invokeDismissButton(content, composer, intValue);
            default:
                return SettingsScreenKt.invokeTileHelpDialogBody(content, composer, intValue);
        }
    }
}

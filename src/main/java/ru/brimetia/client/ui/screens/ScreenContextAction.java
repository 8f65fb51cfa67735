/*
 * Holds a Context and a kind code. When invoked with no arguments, it runs one of five screen
 * helpers that each take only that Context, and returns whatever the chosen helper returns.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

public final class ScreenContextAction implements p8.a_2 {

    public final int kind;
    public final Context context;

    public ScreenContextAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Codes 0 to 3 each select one fixed helper. Every other value, negative ones included,
        // reaches the settings helper, so no code is rejected at this point.
        switch (this.kind) {
            case 0:
                return ForceUpdateScreenKt.openDownloadPage(this.context);
            case 1:
                return OnboardingScreenKt.launchSignupDialog(this.context);
            case 2:
                return OnboardingScreenKt.launchSignupFromStep(this.context);
            case 3:
                return PermissionsScreenKt.openAppSettings(this.context);
            default:
                return SettingsScreenKt.invokeBackgroundSettings(this.context);
        }
    }
}

/*
 * Routes one-argument updates to a shared state holder. The kind picks both the screen helper and
 * the expected argument type, which is a String except for kinds 3 and 6.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenStateTextAction implements p8.l_2 {

    public final int kind;
    public final w0.a1_2 state;

    public ScreenStateTextAction(w0.a1_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument is cast per kind, so kind 3 needs an h2.z_2 and kind 6 a ServerSort, and
        // any other type throws ClassCastException. Every kind above 6 or below 0 reaches the
        // report-text helper.
        switch (this.kind) {
            case 0:
                return AccountScreenKt.profileDialogField(this.state, (String) arg);
            case 1:
                return AccountScreenKt.profileDialogFieldAction(this.state, (String) arg);
            case 2:
                return AppsScreenKt.setSearchQuery(this.state, (String) arg);
            case 3:
                return GlassHomeMaterialKt.updateOpticalSurfaceSize(this.state, (h2.z_2) arg);
            case 4:
                return OnboardingScreenKt.setDisplayNameInput(this.state, (String) arg);
            case 5:
                return OnboardingScreenKt.setTelegramInput(this.state, (String) arg);
            case 6:
                return ServersScreenKt.serversScreenSortSelect(this.state, (ServerSort) arg);
            default:
                return SettingsScreenKt.updateReportText(this.state, (String) arg);
        }
    }
}

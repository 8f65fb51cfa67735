/*
 * Defers a selection call until invoke. Variant 0 passes enabled, the callback as l_2 and the
 * argument as a Screen to AppNavigationKt.onTabSelected. Any other variant passes enabled, the
 * callback as a_2 and the argument as a1_2 to ServersScreenKt.onServerCardClick.
 */
package ru.brimetia.client.ui.navigation;

import p8.a_2;
import p8.l_2;

import ru.brimetia.client.ui.screens.ServersScreenKt;

import w0.a1_2;

public final class ScreenLaunchAction implements a_2 {
    public final int variant;
    public final boolean enabled;
    /**
     * Typed as z7.e_2 so that either callback kind fits; invoke's cast must match the variant, or
     * it throws ClassCastException.
     */
    public final z7.e_2 callback;
    public final Object argument;

    public ScreenLaunchAction(boolean enabled, z7.e_2 callback, Object argument, int variant) {
        this.variant = variant;
        this.enabled = enabled;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AppNavigationKt.onTabSelected(this.enabled, (l_2) this.callback, (Screen) this.argument);
            default:
                return ServersScreenKt.onServerCardClick(this.enabled, (a_2) this.callback, (a1_2) this.argument);
        }
    }
}

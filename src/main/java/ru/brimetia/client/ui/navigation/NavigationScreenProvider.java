/*
 * Wraps a nav controller so that a no-argument invoke runs one of twelve AppNavigationKt
 * navigation functions chosen by variant. Variants 0 to 10 each map to their own function, and any
 * other value falls through to openPaymentFromServers. Payment and notices each have separate
 * openers for different starting screens: home, account and servers for payment, home and account
 * for notices.
 */
package ru.brimetia.client.ui.navigation;

import l4.h0_2;

import p8.a_2;

public final class NavigationScreenProvider implements a_2 {
    public final int variant;
    public final h0_2 navController;

    /**
     * Only the nav controller is captured, and every branch returns the chosen call's result
     * unchanged.
     */
    public NavigationScreenProvider(h0_2 navController, int variant) {
        this.variant = variant;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AppNavigationKt.navigateBack(this.navController);
            case 1:
                return AppNavigationKt.openPaymentFromAccount(this.navController);
            case 2:
                return AppNavigationKt.openNoticesFromAccount(this.navController);
            case 3:
                return AppNavigationKt.openAppsFromSettings(this.navController);
            case 4:
                return AppNavigationKt.openAboutFromSettings(this.navController);
            case 5:
                return AppNavigationKt.closeCurrentScreen(this.navController);
            case 6:
                return AppNavigationKt.navigateToServers(this.navController);
            case 7:
                return AppNavigationKt.openPaymentFromHome(this.navController);
            case 8:
                return AppNavigationKt.openNoticesFromHome(this.navController);
            case 9:
                return AppNavigationKt.returnToPreviousScreen(this.navController);
            case 10:
                return AppNavigationKt.forwardCurrentPath(this.navController);
            default:
                return AppNavigationKt.openPaymentFromServers(this.navController);
        }
    }
}

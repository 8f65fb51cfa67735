/*
 * Maps a four-argument invoke to one of six AppNavigationKt destination functions. Each receives
 * the held view model and nav controller, followed by the four incoming values cast in order.
 * Variant 0 is home, 1 servers, 2 notices, 3 account and 4 settings. Any other value gives
 * payment, so an out-of-range variant still shows the payment destination.
 */
package ru.brimetia.client.ui.navigation;

import l4.h0_2;

import m.n_2;

import p8.r_2;

import ru.brimetia.client.ui.MainViewModel;

import w0.m_2;

public final class NavigationContentBuilder implements r_2 {
    public final int variant;
    public final MainViewModel viewModel;
    public final h0_2 navController;

    /**
     * The caller supplies variant, and no range check is made.
     */
    public NavigationContentBuilder(MainViewModel mainViewModel, h0_2 navController, int variant) {
        this.variant = variant;
        this.viewModel = mainViewModel;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.variant) {
            case 0:
                // obj4 is unboxed, so it must be a non-null Integer, and the other casts throw
                // ClassCastException on other types.
                return AppNavigationKt.homeDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            case 1:
                return AppNavigationKt.serversDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            case 2:
                return AppNavigationKt.noticesDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            case 3:
                return AppNavigationKt.accountDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            case 4:
                return AppNavigationKt.settingsDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            default:
                return AppNavigationKt.paymentDestination(this.viewModel, this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
        }
    }
}

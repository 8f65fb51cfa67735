/*
 * Supplies the about or apps destination. Variant 0 calls AppNavigationKt.aboutDestination and any
 * other value calls appsDestination, both with the held nav controller and the four invoke
 * arguments cast in order.
 */
package ru.brimetia.client.ui.navigation;

import l4.h0_2;

import m.n_2;

import p8.r_2;

import w0.m_2;

public final class NavigationTransitionContent implements r_2 {
    public final int variant;
    public final h0_2 navController;

    public NavigationTransitionContent(h0_2 navController, int variant) {
        this.variant = variant;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (this.variant) {
            case 0:
                // No view model is passed here, unlike NavigationContentBuilder. obj4 must be a
                // non-null Integer.
                return AppNavigationKt.aboutDestination(this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
            default:
                return AppNavigationKt.appsDestination(this.navController, (n_2) obj, (l4.e_2) obj2, (m_2) obj3, ((Integer) obj4).intValue());
        }
    }
}

/*
 * Defers a two-argument composable for either a checkout plan card or a settings navigation row.
 * Both are built from a title, a subtitle, an enabled flag, a click callback and two size values.
 */
package ru.brimetia.client.ui.screens;

import w0.m_2;

import x1.g_2;

public final class PaymentOrSettingsContentLambda implements p8.p_2 {
    public final int caseIndex;
    public final String title;
    public final String subtitle;
    public final p8.a_2 onClick;
    public final boolean enabled;
    public final int sizeX;
    public final int sizeY;
    /**
     * Holds a CheckoutPlanKind for case 0 or a g_2 icon for case 1. invoke casts it according to
     * caseIndex.
     */
    public final Object plan;

    public PaymentOrSettingsContentLambda(String str, boolean enabled, p8.a_2 onClick, String str2, CheckoutPlanKind checkoutPlanKind, int sizeX, int sizeY) {
        this.caseIndex = 0;
        this.title = str;
        this.enabled = enabled;
        this.onClick = onClick;
        this.subtitle = str2;
        this.plan = checkoutPlanKind;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    public PaymentOrSettingsContentLambda(g_2 icon, String str, String str2, boolean enabled, p8.a_2 onClick, int sizeX, int sizeY) {
        this.caseIndex = 1;
        this.plan = icon;
        this.title = str;
        this.subtitle = str2;
        this.enabled = enabled;
        this.onClick = onClick;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The two targets take the same values in different orders: plan comes fifth for the card
        // but first for the nav row. sizeX and sizeY are passed through untouched in both cases.
        switch (caseIndex) {
            case 0:
                return PaymentScreenKt.checkoutPlanCard(title, enabled, onClick, subtitle, (CheckoutPlanKind) plan, sizeX, sizeY, (m_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsScreenKt.invokeNavRow((g_2) plan, title, subtitle, enabled, onClick, sizeX, sizeY, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

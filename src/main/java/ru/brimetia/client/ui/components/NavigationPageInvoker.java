/*
 * Maps one stored int to one of ten single-argument targets spread over navigation, account, glass
 * home, onboarding and settings code. Each target receives only currentTrack and the two invoke
 * arguments.
 */
package ru.brimetia.client.ui.components;

import p8.p_2;

import ru.brimetia.client.ui.navigation.AppNavigationKt;
import ru.brimetia.client.ui.screens.AccountScreenKt;
import ru.brimetia.client.ui.screens.GlassHomeMaterialKt;
import ru.brimetia.client.ui.screens.OnboardingScreenKt;
import ru.brimetia.client.ui.screens.SettingsScreenKt;

import w0.m_2;

public final class NavigationPageInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int currentTrack;

    public NavigationPageInvoker(int currentTrack, int variant) {
        this.variant = variant;
        this.currentTrack = currentTrack;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Cases 0 to 8 are listed explicitly, and every other value, such as 9 or a negative
        // number, reaches SettingsScreenKt.plainRowLambda. Because creators pass the number
        // directly, renumbering or inserting a case changes which function every existing creator
        // gets, so new targets must be appended.
        switch (this.variant) {
            case 0:
                return ComponentsKt.noticesBellBodyLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return AppNavigationKt.navigationHostLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 2:
                return AppNavigationKt.navigationBarLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 3:
                return AppNavigationKt.navigationTabLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 4:
                return AppNavigationKt.navigationHeaderLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 5:
                return AppNavigationKt.navigationFooterLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            // Variants 6, 7 and 8 leave the navigation file and go to the account, glass home and
            // onboarding screens respectively.
            case 6:
                return AccountScreenKt.rowDividerLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 7:
                return GlassHomeMaterialKt.glassSurfaceLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 8:
                return OnboardingScreenKt.onboardingPageLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsScreenKt.plainRowLambda(this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

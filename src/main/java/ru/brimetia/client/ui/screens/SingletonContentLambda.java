/*
 * Maps a kind code to one fixed content function of the force-update, home, onboarding, payment,
 * permissions or servers screens and forwards the three invoke arguments to it. Kinds 0 to 28 each
 * select one function, and every other value selects serverListHeader. The class carries no other
 * state, so two instances with the same kind behave identically. In every branch the second
 * argument is cast to w0.m_2 and the third is unboxed from Integer. The first argument's cast
 * depends on the kind: e2_2 for button content, m.b0_2 for onboarding step bodies, u.x_2 for the
 * empty servers content and w.c_2 for the list header.
 */
package ru.brimetia.client.ui.screens;

import u.e2_2;

public final class SingletonContentLambda implements p8.q_2 {

    public final int kind;

    public SingletonContentLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Kinds are grouped by screen in ascending order: 0 is force update, 1 to 7 are home, 8 to
        // 21 are onboarding, 22 and 23 are payment, 24 to 27 are permissions, and 28 plus the
        // default are servers. Nothing but these literal codes ties a caller's kind value to its
        // function, so renumbering a case changes what existing callers get.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ForceUpdateScreenKt.updateNowContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 1:
                return ComposableSingletons$HomeScreenKt.serverButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 2:
                return ComposableSingletons$HomeScreenKt.connectButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 3:
                return ComposableSingletons$HomeScreenKt.renewButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 4:
                return ComposableSingletons$HomeScreenKt.shareButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 5:
                return ComposableSingletons$HomeScreenKt.supportButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 6:
                return ComposableSingletons$HomeScreenKt.retryButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 7:
                return ComposableSingletons$HomeScreenKt.permissionsButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 8:
                // Kinds 8, 9, 16 and 17 take an m.b0_2 first argument rather than e2_2. Passing a
                // button kind with an m.b0_2 value, or the reverse, throws ClassCastException.
                return ComposableSingletons$OnboardingScreenKt.welcomeStepContent((m.b0_2) p1, (w0.m_2) p2, (Integer) p3);
            case 9:
                return ComposableSingletons$OnboardingScreenKt.featuresStepContent((m.b0_2) p1, (w0.m_2) p2, (Integer) p3);
            case 10:
                return ComposableSingletons$OnboardingScreenKt.nextButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 11:
                return ComposableSingletons$OnboardingScreenKt.skipButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 12:
                return ComposableSingletons$OnboardingScreenKt.backButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 13:
                return ComposableSingletons$OnboardingScreenKt.startButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 14:
                return ComposableSingletons$OnboardingScreenKt.allowButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 15:
                return ComposableSingletons$OnboardingScreenKt.laterButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 16:
                return ComposableSingletons$OnboardingScreenKt.permissionStepContent((m.b0_2) p1, (w0.m_2) p2, (Integer) p3);
            case 17:
                return ComposableSingletons$OnboardingScreenKt.finishStepContent((m.b0_2) p1, (w0.m_2) p2, (Integer) p3);
            case 18:
                return ComposableSingletons$OnboardingScreenKt.continueButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 19:
                return ComposableSingletons$OnboardingScreenKt.finishButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 20:
                return ComposableSingletons$OnboardingScreenKt.retryButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 21:
                return ComposableSingletons$OnboardingScreenKt.openSettingsButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 22:
                return ComposableSingletons$PaymentScreenKt.payButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 23:
                return ComposableSingletons$PaymentScreenKt.restoreButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 24:
                return ComposableSingletons$PermissionsScreenKt.grantVpnButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 25:
                return ComposableSingletons$PermissionsScreenKt.grantNotificationsButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 26:
                return ComposableSingletons$PermissionsScreenKt.grantBatteryButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 27:
                return ComposableSingletons$PermissionsScreenKt.continueButtonContent((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 28:
                // Kind 28 is the only branch that expects a u.x_2 first argument.
                return ComposableSingletons$ServersScreenKt.emptyServersContent((u.x_2) p1, (w0.m_2) p2, (Integer) p3);
            default:
                // Every kind outside 0 to 28, including negative values, lands here and requires a
                // w.c_2 first argument.
                return ComposableSingletons$ServersScreenKt.serverListHeader((w.c_2) p1, (w0.m_2) p2, (Integer) p3);
        }
    }
}

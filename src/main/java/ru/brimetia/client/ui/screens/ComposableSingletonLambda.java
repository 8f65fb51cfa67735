/*
 * Maps an integer kind to one of many fixed, argument-free content builders spread over the about,
 * account, apps, home, notices, onboarding and payment screens, so a single class can stand in for
 * each of them as a two-argument function. Its only state is kind, so invoke depends solely on
 * that value and on the composer argument and changed value it forwards.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletonLambda implements Function2 {
    /**
     * Case ranges: 0 is about, 1 to 11 are account, 12 to 17 are apps, 18 and 19 are home, 20 and
     * 21 are notices, 22 to 26 are onboarding, and 27 and 28 are payment. Every other value, not
     * just 29, reaches the payment backButton.
     */
    public final int kind;

    public ComposableSingletonLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        // Case numbers do not follow the method suffixes. For example, kind 5 calls buttonZero, 6
        // calls buttonFive, and buttonSeven at 15 belongs to the apps screen, not the account one,
        // so check the exact case before reusing a number.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$AboutScreenKt.buttonRow(composer, changed);
            case 1:
                return ComposableSingletons$AccountScreenKt.buttonOne(composer, changed);
            case 2:
                return ComposableSingletons$AccountScreenKt.buttonTwo(composer, changed);
            case 3:
                return ComposableSingletons$AccountScreenKt.buttonThree(composer, changed);
            case 4:
                return ComposableSingletons$AccountScreenKt.buttonFour(composer, changed);
            case 5:
                return ComposableSingletons$AccountScreenKt.buttonZero(composer, changed);
            case 6:
                return ComposableSingletons$AccountScreenKt.buttonFive(composer, changed);
            case 7:
                return ComposableSingletons$AccountScreenKt.buttonSix(composer, changed);
            case 8:
                return ComposableSingletons$AccountScreenKt.buttonSeven(composer, changed);
            case 9:
                return ComposableSingletons$AccountScreenKt.buttonEight(composer, changed);
            case 10:
                return ComposableSingletons$AccountScreenKt.buttonNine(composer, changed);
            case 11:
                return ComposableSingletons$AccountScreenKt.accountLabel(composer, changed);
            case 12:
                return ComposableSingletons$AppsScreenKt.buttonOne(composer, changed);
            case 13:
                return ComposableSingletons$AppsScreenKt.recomposePaymentResultScreen(composer, changed);
            case 14:
                return ComposableSingletons$AppsScreenKt.selectScanned(composer, changed);
            case 15:
                return ComposableSingletons$AppsScreenKt.buttonSeven(composer, changed);
            case 16:
                return ComposableSingletons$AppsScreenKt.buttonTwo(composer, changed);
            case 17:
                return ComposableSingletons$AppsScreenKt.ServerDiagnosticsScreen(composer, changed);
            case 18:
                return ComposableSingletons$HomeScreenKt.tariff(composer, changed);
            case 19:
                return ComposableSingletons$HomeScreenKt.connect(composer, changed);
            case 20:
                return ComposableSingletons$NoticesScreenKt.headerTitle(composer, changed);
            case 21:
                return ComposableSingletons$NoticesScreenKt.backButton(composer, changed);
            case 22:
                return ComposableSingletons$OnboardingScreenKt.contentOne(composer, changed);
            case 23:
                return ComposableSingletons$OnboardingScreenKt.contentTwo(composer, changed);
            case 24:
                return ComposableSingletons$OnboardingScreenKt.contentThree(composer, changed);
            case 25:
                return ComposableSingletons$OnboardingScreenKt.contentFour(composer, changed);
            case 26:
                return ComposableSingletons$OnboardingScreenKt.contentFive(composer, changed);
            case 27:
                return ComposableSingletons$PaymentScreenKt.removeDevice(composer, changed);
            case 28:
                return ComposableSingletons$PaymentScreenKt.addDevice(composer, changed);
            // A new builder needs its own case before this default. Without one, its kind would
            // render the payment backButton instead.
            default:
                return ComposableSingletons$PaymentScreenKt.backButton(composer, changed);
        }
    }
}

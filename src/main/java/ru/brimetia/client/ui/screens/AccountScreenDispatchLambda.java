/*
 * Routes one captured state value to one of twenty-six no-argument handlers spread across the
 * account, home, onboarding, servers and settings screens. An instance is built with a case index
 * and the state. Every call to invoke runs the same handler with that same state and returns
 * whatever the handler returns.
 */
package ru.brimetia.client.ui.screens;

import w0.a1_2;

public final class AccountScreenDispatchLambda implements p8.a_2 {
    /**
     * Indexes 0 through 24 each name exactly one handler. 25 and any out-of-range value, negatives
     * included, reach resetSettingsFlag.
     */
    public final int caseIndex;
    public final a1_2 state;

    public AccountScreenDispatchLambda(a1_2 state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each index is tied to one handler, so an instance built with a given number always
        // dispatches there. Cases 0 to 9 all target AccountScreenKt.
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.accountScreenDeviceAction(state);
            case 1:
                return AccountScreenKt.addDeviceBlockStep(state);
            case 2:
                return AccountScreenKt.accountScreenLink(state);
            case 3:
                return AccountScreenKt.accountScreenLinkAction(state);
            case 4:
                return AccountScreenKt.accountScreenRowAction(state);
            case 5:
                return AccountScreenKt.accountScreenDialog(state);
            case 6:
                return AccountScreenKt.collapseAccountSection(state);
            case 7:
                return AccountScreenKt.accountScreenToggle(state);
            case 8:
                return AccountScreenKt.accountScreenItem(state);
            case 9:
                return AccountScreenKt.accountScreenStep1(state);
            // Case 10 is the only home-screen handler. 11 through 18 go to onboarding, 19 through
            // 22 to servers, and 23 upward to settings.
            case 10:
                return HomeScreenKt.onHomeScreenEvent(state);
            case 11:
                return OnboardingScreenKt.clearStateFlag(state);
            case 12:
                return OnboardingScreenKt.returnToWelcome(state);
            case 13:
                return OnboardingScreenKt.clearPendingFlag(state);
            case 14:
                return OnboardingScreenKt.enableFirstFlag(state);
            case 15:
                return OnboardingScreenKt.enableSecondFlag(state);
            case 16:
                return OnboardingScreenKt.backToWelcomeStep(state);
            case 17:
                return OnboardingScreenKt.goToDevicesStep(state);
            case 18:
                return OnboardingScreenKt.goToNameStep(state);
            case 19:
                return ServersScreenKt.sortMenuContent(state);
            case 20:
                return ServersScreenKt.serversScreenDismiss(state);
            case 21:
                return ServersScreenKt.selectedServerFooterAction(state);
            case 22:
                return ServersScreenKt.selectedServerFooterHide(state);
            case 23:
                return SettingsScreenKt.clearTileHelpFlag(state);
            case 24:
                return SettingsScreenKt.showReportDialog(state);
            default:
                return SettingsScreenKt.resetSettingsFlag(state);
        }
    }
}

/*
 * Zero-argument callback holding an AccountState. invoke passes the state to trafficUsageFraction
 * for kind 0, to createDisplayNameState for kind 1, or to createTelegramState for any other kind.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.data.AccountState;

public final class ScreenStateAction implements p8.a_2 {
    public final AccountState state;

    public final int kind;

    public ScreenStateAction(AccountState accountState, int i) {
        this.kind = i;
        this.state = accountState;
    }

    @Override
    public final Object invoke() {
        // Any kind of 2 or above reaches createTelegramState.
        switch (kind) {
            case 0:
                return AccountScreenKt.trafficUsageFraction(state);
            case 1:
                return OnboardingScreenKt.createDisplayNameState(state);
            default:
                return OnboardingScreenKt.createTelegramState(state);
        }
    }
}

/*
 * Binds a y0_2 state to one of four onboarding handlers and calls that handler on each invoke.
 * Index 0 runs selectOneDevice, 1 runs selectFewDevices, 2 runs selectManyDevices, and 3 or any
 * other value runs incrementAttempt.
 */
package ru.brimetia.client.ui.screens;

import w0.y0_2;

public final class OnboardingDispatchLambda implements p8.a_2 {
    public final int caseIndex;
    public final y0_2 state;

    public OnboardingDispatchLambda(y0_2 state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                return OnboardingScreenKt.selectOneDevice(state);
            case 1:
                return OnboardingScreenKt.selectFewDevices(state);
            case 2:
                return OnboardingScreenKt.selectManyDevices(state);
            default:
                return OnboardingScreenKt.incrementAttempt(state);
        }
    }
}

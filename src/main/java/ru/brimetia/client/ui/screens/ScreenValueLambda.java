/*
 * Wraps one captured value as a no-argument callback. The callback feeds the value to one of four
 * screen functions, chosen by caseIndex, and returns that function's result.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.FastestConnectionProgress;

import w0.c3_2;

public final class ScreenValueLambda implements p8.a_2 {
    public final int caseIndex;
    public final Object value;

    public ScreenValueLambda(int caseIndex, Object value) {
        this.caseIndex = caseIndex;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Case 2 passes a boxed Integer, so a null reaches createDevicesState unchanged. Index 3
        // and any other value reach serversHeaderSpacing.
        switch (caseIndex) {
            case 0:
                return GlassHomeMaterialKt$rememberShieldSeal$2$1.readRise((ShieldSealState) value);
            case 1:
                return HomeScreenKt.fastestConnectionProgressFraction((FastestConnectionProgress) value);
            case 2:
                return OnboardingScreenKt.createDevicesState((Integer) value);
            default:
                return ServersScreenKt.serversHeaderSpacing((c3_2) value);
        }
    }
}

/*
 * Zero-argument callback holding one boolean and a kind. invoke passes the boolean to
 * createPathState when kind is 0, and to createStepState for any other kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenBooleanAction implements p8.a_2 {
    public final boolean flag;

    public final int kind;

    public ScreenBooleanAction(boolean z, int i) {
        this.kind = i;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return OnboardingScreenKt.createPathState(flag);
            default:
                return OnboardingScreenKt.createStepState(flag);
        }
    }
}

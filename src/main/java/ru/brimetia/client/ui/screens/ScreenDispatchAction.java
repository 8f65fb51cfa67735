/*
 * Captures two state holders and, when invoked, passes both to an account or onboarding helper in
 * the order the constructor received them.
 */
package ru.brimetia.client.ui.screens;

// Forwards to one of several screen callbacks, chosen by kind.
public final class ScreenDispatchAction implements p8.a_2 {

    public final int kind;
    public final w0.a1_2 first;
    public final w0.a1_2 second;

    public ScreenDispatchAction(w0.a1_2 first, w0.a1_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 go to the two account helpers, and any other value goes to the onboarding
        // helper. Swapping first and second at construction changes which holder each helper sees
        // in each slot.
        switch (this.kind) {
            case 0:
                return AccountScreenKt.accountScreenPair(this.first, this.second);
            case 1:
                return AccountScreenKt.accountScreenToggle(this.first, this.second);
            default:
                return OnboardingScreenKt.hideAndShowBoth(this.first, this.second);
        }
    }
}

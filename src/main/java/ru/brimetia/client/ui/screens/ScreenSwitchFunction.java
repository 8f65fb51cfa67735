/*
 * Two-argument callback holding a function and a w0.a1_2 value. invoke passes them, with the
 * composer and the int, to one of three helpers chosen by kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenSwitchFunction implements p8.p_2 {
    public final int kind;

    public final w0.a1_2 state;

    public final p8.a_2 content;

    /**
     * The two-argument constructor always sets kind 1, so it reaches checkoutHeaderSection.
     */
    public ScreenSwitchFunction(p8.a_2 function02, w0.a1_2 launcher) {
        this.kind = 1;
        this.state = launcher;
        this.content = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        int intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                return AccountScreenKt.profileDialogHeader(content, state, composer, intValue);
            case 1:
                return PaymentScreenKt.checkoutHeaderSection(content, state, composer, intValue);
            // Any kind of 2 or above reaches invokeSubmitButton.
            default:
                return SettingsScreenKt.invokeSubmitButton(content, state, composer, intValue);
        }
    }

    /**
     * The third argument sets kind: 0 for profileDialogHeader, and 2 or above for
     * invokeSubmitButton.
     */
    public ScreenSwitchFunction(p8.a_2 function02, w0.a1_2 launcher, int i) {
        this.kind = i;
        this.content = function02;
        this.state = launcher;
    }
}

/*
 * Holds two loosely typed values and a flag, and invoke casts them according to variant. Variant 0
 * builds the replace-device dialog content from a DeviceLimitException and an l_2. Any other
 * variant builds onboarding device-choice content from a g_2 and a String.
 */
package ru.brimetia.client.ui.components;

import p8.l_2;
import p8.p_2;

import ru.brimetia.client.data.api.DeviceLimitException;
import ru.brimetia.client.ui.screens.OnboardingScreenKt;

import w0.m_2;

import x1.g_2;

public final class OnboardingInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final Object second;
    public final boolean flag;
    public final Object first;

    /**
     * Unlike the other holders here, variant is the first parameter; first and second must match
     * the types the chosen branch casts to.
     */
    public OnboardingInvoker(int variant, Object first, Object second, boolean flag) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A mismatched pairing is not caught at construction and throws ClassCastException only
        // here.
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.replaceDeviceDialogContentLambda((DeviceLimitException) this.first, (l_2) this.second, this.flag, (m_2) composer, ((Integer) changed).intValue());
            default:
                return OnboardingScreenKt.deviceChoiceContentLambda((g_2) this.first, (String) this.second, this.flag, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

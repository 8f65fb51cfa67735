/*
 * Defers one of two composables that take a target object and an index: a checkout progress step,
 * or the home screen's connection-traffic view.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.MainViewModel;

import w0.m_2;

public final class PaymentOrHomeStepLambda implements p8.p_2 {
    public final int caseIndex;
    public final Object target;
    public final int index;

    public PaymentOrHomeStepLambda(int index, int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // target is Object and is cast according to the case: to CheckoutStep for 0 and to
        // MainViewModel otherwise. A mismatched pairing throws ClassCastException here, not at
        // construction.
        switch (caseIndex) {
            case 0:
                return PaymentScreenKt.checkoutProgressContent((CheckoutStep) this.target, this.index, (m_2) composer, ((Integer) changed).intValue());
            default:
                return HomeScreenKt.showConnectionTraffic((MainViewModel) this.target, this.index, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

/*
 * Stores one loosely typed value and two ints, and invoke sends them to one of three targets
 * chosen by variant. Variants 0 and 1 are the header bell and home action, and any other variant
 * is a payment row.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.p_2;

import ru.brimetia.client.ui.screens.HomeScreenKt;
import ru.brimetia.client.ui.screens.PaymentScreenKt;

import w0.m_2;

public final class ContentSlotInvoker implements p_2 {
    /**
     * Declared as Object because its type depends on variant: it is cast to a_2 for variants 0 and
     * 1 and to String for every other variant, so a mismatched pair throws ClassCastException only
     * when invoke runs.
     */
    public final Object bg;
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int count;
    public final int currentTrack;

    public ContentSlotInvoker(Object bg, int count, int currentTrack, int variant) {
        this.variant = variant;
        this.bg = bg;
        this.count = count;
        this.currentTrack = currentTrack;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // count, bg and currentTrack go to all three targets in the same position, so only the
        // cast of bg differs between branches.
        switch (this.variant) {
            case 0:
                return ComponentsKt.headerBellLambda(this.count, (a_2) this.bg, this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return HomeScreenKt.homeActionLambda(this.count, (a_2) this.bg, this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            default:
                return PaymentScreenKt.paymentRowLambda(this.count, (String) this.bg, this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

/*
 * Stores a value, a callback and two ints. When invoked with a composer and a change value, it
 * casts the value and callback to the types the chosen helper needs, for a glass tab header, a
 * glass panel, the payment content or the servers content.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.MainViewModel;

public final class ScreenValueEvent implements p8.p_2 {

    public final int kind;
    public final Object value;
    /**
     * Typed z7.e_2 so one field can hold the p8.q_2 content read by kinds 0 and 1 as well as the
     * p8.a_2 read by kinds 2 and 3.
     */
    public final z7.e_2 callback;
    public final int indexA;
    public final int indexB;

    /**
     * In this general constructor, kind 0 needs a String value, kind 1 a k1.t_2, and the default
     * branch a MainViewModel. The callback must match the cast in the chosen branch.
     */
    public ScreenValueEvent(Object value, z7.e_2 callback, int indexA, int indexB, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.indexA = indexA;
        this.indexB = indexB;
    }

    /**
     * Fixes kind 2, the payment content, with a String value and a no-argument callback.
     */
    public ScreenValueEvent(p8.a_2 callback, String value, int indexA, int indexB) {
        this.kind = 2;
        this.callback = callback;
        this.value = value;
        this.indexA = indexA;
        this.indexB = indexB;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Any kind other than 0, 1 or 2 falls to the servers content branch.
        switch (this.kind) {
            case 0: {
                String value = (String) this.value;
                p8.q_2 content = (p8.q_2) this.callback;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                // indexA and indexB are passed in that order, after the content and directly
                // before the composer, and likewise in every branch below.
                return GlassHomeMaterialKt.renderGlassTabHeader(value, content, this.indexA, this.indexB, composer, changed);
            }
            case 1: {
                k1.t_2 value = (k1.t_2) this.value;
                p8.q_2 content = (p8.q_2) this.callback;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                return GlassHomeMaterialKt.renderGlassPanel(value, content, this.indexA, this.indexB, composer, changed);
            }
            case 2: {
                p8.a_2 function0 = (p8.a_2) this.callback;
                String value = (String) this.value;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                return PaymentScreenKt.paymentScreenContent(function0, value, this.indexA, this.indexB, composer, changed);
            }
            default: {
                MainViewModel model = (MainViewModel) this.value;
                p8.a_2 function0 = (p8.a_2) this.callback;
                w0.m_2 composer = (w0.m_2) composerArg;
                int changed = (Integer) changedArg;
                return ServersScreenKt.serversScreenContent(model, function0, this.indexA, this.indexB, composer, changed);
            }
        }
    }
}

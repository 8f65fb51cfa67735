/*
 * Captures a list, an index and a state holder. When invoked, it calls
 * PaymentScreenKt.stepDevicesUp for kind 0 or PaymentScreenKt.stepDevicesDown for any other kind
 * with those three values.
 */
package ru.brimetia.client.ui.screens;

import java.util.List;

public final class PaymentListProvider implements p8.a_2 {

    public final int kind;

    public final List items;

    public final int index;

    public final w0.a1_2 state;

    /**
     * The list reference is stored as given rather than copied, so changes made to it elsewhere
     * are seen by later invokes. The index stays fixed for the life of this object.
     */
    public PaymentListProvider(List items, int index, w0.a1_2 state, int kind) {
        this.kind = kind;
        this.items = items;
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    int index = this.index;
                    w0.a1_2 state = this.state;
                    return PaymentScreenKt.stepDevicesUp(this.items, index, state);
                }
            default:
                {
                    int index = this.index;
                    w0.a1_2 state = this.state;
                    return PaymentScreenKt.stepDevicesDown(this.items, index, state);
                }
        }
    }
}

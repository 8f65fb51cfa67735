/*
 * Two-argument callback that stores two ints. invoke forwards them, with the composer and the
 * incoming int, to stepNumber for kind 0 or to checkoutHeadingContent for any other kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenIntPairFunction implements p8.p_2 {
    public final int first;

    public final int second;

    public final int kind;

    /**
     * The third argument is the kind, and the first two are kept in order.
     */
    public ScreenIntPairFunction(int i, int i2, int i3) {
        this.kind = i3;
        this.first = i;
        this.second = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        int intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                return AccountScreenKt.stepNumber(first, second, composer, intValue);
            default:
                return PaymentScreenKt.checkoutHeadingContent(first, second, composer, intValue);
        }
    }
}

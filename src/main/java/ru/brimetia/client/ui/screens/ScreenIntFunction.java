/*
 * Two-argument callback that stores an image vector and an index. invoke forwards them, with the
 * composer and the int, to accountRowIcon for kind 0 or to invokeRowIcon for any other kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenIntFunction implements p8.p_2 {
    public final int index;

    public final x1.g_2 modifier;

    public final int kind;

    /**
     * The argument order is image vector, then index, then kind.
     */
    public ScreenIntFunction(x1.g_2 imageVector, int i, int i2) {
        this.kind = i2;
        this.modifier = imageVector;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) obj;
        int intValue = (Integer) obj2;
        switch (kind) {
            case 0:
                return AccountScreenKt.accountRowIcon(modifier, index, composer, intValue);
            default:
                return SettingsScreenKt.invokeRowIcon(modifier, index, composer, intValue);
        }
    }
}

/*
 * Two-argument callback holding a VpnState, a float, a function and an int. invoke passes these,
 * with the composer and the incoming int, to renderGlassPowerLens for kind 0 or to showPowerButton
 * for any other kind.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.service.VpnState;

public final class ScreenVpnStateFunction implements p8.p_2 {
    public final float elevation;

    public final VpnState state;

    public final p8.a_2 content;

    public final int changed;

    public final int kind;

    /**
     * The argument order is state, float, function, stored int, then kind last.
     */
    public ScreenVpnStateFunction(VpnState vpnState, float f, p8.a_2 function02, int i, int i2) {
        this.kind = i2;
        this.state = vpnState;
        this.elevation = f;
        this.content = function02;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                {
                    w0.m_2 composer = (w0.m_2) obj;
                    // Unboxing throws NullPointerException when the second argument is null.
                    int intValue = (Integer) obj2;
                    return GlassHomeMaterialKt.renderGlassPowerLens(state, elevation, content, changed, composer, intValue);
                }
            default:
                {
                    w0.m_2 composer = (w0.m_2) obj;
                    int intValue = (Integer) obj2;
                    return HomeScreenKt.showPowerButton(state, elevation, content, changed, composer, intValue);
                }
        }
    }
}

/*
 * Captures the inputs of a lens-aura drawing step. When invoked with a drawing scope, it passes
 * them together with that scope to GlassHomeMaterialKt.drawLensAura.
 */
package ru.brimetia.client.ui.screens;

import n.e0_2;

import t1.e_2;

import w0.c3_2;

public final class GlassBackgroundLambda implements p8.l_2 {
    public final long duration;
    public final c3_2 state;
    public final boolean enabled;
    public final n.c_2 colors;
    public final boolean animated;

    /**
     * state arrives as e0_2 but is stored in a c3_2 field, so e0_2 must be assignable to c3_2 for
     * this assignment to compile.
     */
    public GlassBackgroundLambda(e0_2 state, boolean enabled, long duration, boolean animated, n.c_2 colors) {
        this.state = state;
        this.enabled = enabled;
        this.duration = duration;
        this.animated = animated;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object scope) {
        n.c_2 colors = this.colors;
        e_2 nodeReader = (e_2) scope;
        return GlassHomeMaterialKt.drawLensAura(this.state, this.enabled, this.duration, this.animated, colors, nodeReader);
    }
}

/*
 * One-argument callback capturing a c3_2 value, a ShieldSealState and a long. invoke treats its
 * argument as an o1.c_2 draw scope and passes all four to createShieldSealDrawModifier.
 */
package ru.brimetia.client.ui.screens;

import w0.c3_2;

public final class ScreenSealLambda implements p8.l_2 {
    public final c3_2 theme;

    public final ShieldSealState seal;

    public final long phase;

    /**
     * rectEntry, typed n.e0_2, is stored in the c3_2-typed theme field.
     */
    public ScreenSealLambda(n.e0_2 rectEntry, ShieldSealState shieldSealState, long j) {
        this.theme = rectEntry;
        this.seal = shieldSealState;
        this.phase = j;
    }

    @Override
    public final Object invoke(Object obj) {
        long j = this.phase;
        o1.c_2 drawScope = (o1.c_2) obj;
        return GlassHomeMaterialKt.createShieldSealDrawModifier(this.theme, this.seal, j, drawScope);
    }
}

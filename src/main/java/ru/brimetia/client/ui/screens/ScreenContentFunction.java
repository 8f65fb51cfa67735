/*
 * Two-argument callback that stores the arguments of one of two composable calls and replays them
 * when invoked with a composer and an int. The constructor chosen fixes kind: the first
 * constructor sets kind 0 and feeds serverMetric, and the second sets kind 1 and feeds u3_2.g. The
 * shared Object fields hold different types per kind, and each branch of invoke casts them back to
 * what its constructor stored.
 */
package ru.brimetia.client.ui.screens;

import s0.u3_2;

public final class ScreenContentFunction implements p8.p_2 {
    public final p8.a_2 content;

    public final boolean enabled;

    /**
     * Holds an x1.g_2 image vector for kind 0 and a k1.t_2 modifier for kind 1.
     */
    public final Object modifier;

    /**
     * For kind 0, arg1 and arg2 are two Strings and arg3 is an r1.y_2. For kind 1, they are
     * s0.z1_2 colors, an r1.o1_2 shape and a p8.p_2 content function.
     */
    public final Object arg1;

    public final Object arg2;

    public final Object arg3;

    public final int changed;

    public final int changed2;

    public final int kind;

    public ScreenContentFunction(x1.g_2 imageVector, String str, String str2, r1.y_2 colorPalette, boolean z, p8.a_2 function02, int i, int i2) {
        this.kind = 0;
        this.modifier = imageVector;
        this.arg1 = str;
        this.arg2 = str2;
        this.arg3 = colorPalette;
        this.enabled = z;
        this.content = function02;
        this.changed = i;
        this.changed2 = i2;
    }

    public ScreenContentFunction(p8.a_2 function02, k1.t_2 modifier, boolean z, s0.z1_2 colors, r1.o1_2 shape, p8.p_2 function2, int i, int i2) {
        this.kind = 1;
        this.content = function02;
        this.modifier = modifier;
        this.enabled = z;
        this.arg1 = colors;
        this.arg2 = shape;
        this.arg3 = function2;
        this.changed = i;
        this.changed2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                {
                    x1.g_2 imageVector = (x1.g_2) modifier;
                    String str = (String) arg1;
                    String str2 = (String) arg2;
                    r1.y_2 colorPalette = (r1.y_2) arg3;
                    boolean z = enabled;
                    p8.a_2 function0 = content;
                    w0.m_2 composer = (w0.m_2) obj;
                    // Unboxing throws NullPointerException if the second argument is null.
                    int intValue = (Integer) obj2;
                    return ServersScreenKt.serverMetric(imageVector, str, str2, colorPalette, z, function0, changed, changed2, composer, intValue);
                }
            default:
                {
                    k1.t_2 modifier = (k1.t_2) this.modifier;
                    s0.z1_2 colors = (s0.z1_2) arg1;
                    r1.o1_2 shape = (r1.o1_2) arg2;
                    p8.p_2 function2 = (p8.p_2) arg3;
                    w0.m_2 composer = (w0.m_2) obj;
                    ((Integer) obj2).getClass();
                    p8.a_2 function0 = content;
                    // Sets the lowest bit of the stored changed value before passing it through
                    // w0.r_2.F. The incoming int was only null-checked above and does not reach
                    // the call.
                    int composerChanged = w0.r_2.F(changed | 1);
                    u3_2.g(function0, modifier, enabled, colors, shape, function2, composer, composerChanged, changed2);
                    // Returns the z7.e0_2.a constant rather than anything from u3_2.g.
                    return z7.e0_2.a;
                }
        }
    }
}

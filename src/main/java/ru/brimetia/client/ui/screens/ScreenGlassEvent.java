/*
 * Stores the paint, scene, optics, timing and lens inputs of an optical surface. When invoked with
 * a t1.e_2 argument, it passes them together with that argument to
 * GlassHomeMaterialKt.drawOpticalSurface and returns the result.
 */
package ru.brimetia.client.ui.screens;

import android.graphics.Paint;

public final class ScreenGlassEvent implements p8.l_2 {

    public final Paint paint;
    public final GlassScene scene;
    /**
     * The field is typed r1.p0 while the constructor takes an r1.g_2, so the assignment requires
     * r1.g_2 to be a subtype of r1.p0.
     */
    public final r1.p0 renderer;
    public final float radius;
    public final boolean clip;
    public final Optics optics;
    public final long time;
    public final boolean flag;
    public final r1.r_2 lens;
    public final long duration;
    public final w0.a1_2 state;

    public ScreenGlassEvent(Paint paint, GlassScene scene, r1.g_2 renderer, float radius, boolean clip, Optics optics, long time, boolean flag, r1.r_2 lens, long duration, w0.a1_2 state) {
        this.paint = paint;
        this.scene = scene;
        this.renderer = renderer;
        this.radius = radius;
        this.clip = clip;
        this.optics = optics;
        this.time = time;
        this.flag = flag;
        this.lens = lens;
        this.duration = duration;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        w0.a1_2 state = this.state;
        t1.e_2 drawScope = (t1.e_2) arg;
        // The argument order must match drawOpticalSurface. The two longs, time and duration, and
        // the two booleans, clip and flag, could be swapped without any compile error.
        return GlassHomeMaterialKt.drawOpticalSurface(this.paint, this.scene, this.renderer, this.radius, this.clip, this.optics, this.time, this.flag, this.lens, this.duration, state, drawScope);
    }
}

/*
 * Stores a long, a flag, a t_2 and two ints for a ping display and forwards them unchanged when
 * invoke runs. Variant 0 calls ComponentsKt.pingBarLambda and any other variant calls
 * ComponentsKt.pingSparklineLambda.
 */
package ru.brimetia.client.ui.components;

import k1.t_2;

import p8.p_2;

import w0.m_2;

public final class TimedContent implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int currentTrack;
    public final long elapsedMillis;
    public final int remaining;
    public final boolean running;
    public final t_2 timer;

    /**
     * The long comes first and variant last, and the two int parameters are currentTrack then
     * remaining, which matches the order invoke passes them.
     */
    public TimedContent(long elapsedMillis, boolean running, t_2 timer, int currentTrack, int remaining, int variant) {
        this.variant = variant;
        this.elapsedMillis = elapsedMillis;
        this.running = running;
        this.timer = timer;
        this.currentTrack = currentTrack;
        this.remaining = remaining;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both branches pass all five values in the same order, so they differ only in which
        // function draws the result.
        switch (this.variant) {
            case 0:
                return ComponentsKt.pingBarLambda(this.elapsedMillis, this.running, this.timer, this.currentTrack, this.remaining, (m_2) composer, ((Integer) changed).intValue());
            default:
                return ComponentsKt.pingSparklineLambda(this.elapsedMillis, this.running, this.timer, this.currentTrack, this.remaining, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

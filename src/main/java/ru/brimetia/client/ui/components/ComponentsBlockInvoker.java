/*
 * Stores a header, padding, footer and two ints for a card-like block and passes them on when
 * invoke runs. Variant 0 calls ComponentsKt.sectionCardLambda and any other variant calls
 * GlassHomeMaterialKt.glassCardLambda, each with the same five values in the same order.
 */
package ru.brimetia.client.ui.components;

import k1.t_2;

import p8.p_2;
import p8.q_2;

import ru.brimetia.client.ui.screens.GlassHomeMaterialKt;

import w0.m_2;

public final class ComponentsBlockInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int contentFlags;
    public final float endPadding;
    public final q_2 footer;
    public final int headerBottom;
    public final t_2 header;

    /**
     * Variant is the last constructor argument even though invoke reads it first, so a call site
     * that swaps the trailing ints changes the target function.
     */
    public ComponentsBlockInvoker(t_2 header, float endPadding, q_2 footer, int headerBottom, int contentFlags, int variant) {
        this.variant = variant;
        this.header = header;
        this.endPadding = endPadding;
        this.footer = footer;
        this.headerBottom = headerBottom;
        this.contentFlags = contentFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 0 is tested explicitly, so every nonzero variant, including negatives, takes the
        // glass-card path.
        switch (this.variant) {
            case 0:
                return ComponentsKt.sectionCardLambda(this.header, this.endPadding, this.footer, this.headerBottom, this.contentFlags, (m_2) composer, ((Integer) changed).intValue());
            default:
                return GlassHomeMaterialKt.glassCardLambda(this.header, this.endPadding, this.footer, this.headerBottom, this.contentFlags, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

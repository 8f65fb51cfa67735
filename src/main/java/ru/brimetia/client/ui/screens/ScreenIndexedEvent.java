/*
 * Wraps a two-argument delegate and an index. When invoked with a composer and a change value, it
 * hands them to one of two glass home backdrop renderers: the first for kind 0, the second for any
 * other kind.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenIndexedEvent implements p8.p_2 {

    public final int kind;
    public final p8.p_2 delegate;
    public final int index;

    /**
     * The constructor order is index, kind, delegate, which differs from the field order. The two
     * ints sit side by side, so passing them swapped still compiles but picks the wrong renderer
     * or the wrong index.
     */
    public ScreenIndexedEvent(int index, int kind, p8.p_2 delegate) {
        this.kind = kind;
        this.delegate = delegate;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                return GlassHomeMaterialKt.renderGlassHomeBackdrop(this.delegate, this.index, composer, changed);
            default:
                return GlassHomeMaterialKt.renderGlassHomeBackdropAgain(this.delegate, this.index, composer, changed);
        }
    }
}

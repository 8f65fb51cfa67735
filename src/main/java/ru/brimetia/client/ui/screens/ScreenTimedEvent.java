/*
 * Stores a timestamp and a c3_2 source. Depending on kind, it hands them with its argument either
 * to the connecting-reflections draw builder or to the favorite-tabs indicator.
 */
package ru.brimetia.client.ui.screens;

import w0.c3_2;

public final class ScreenTimedEvent implements p8.l_2 {

    public final int kind;
    public final long timestamp;
    public final c3_2 source;

    public ScreenTimedEvent(long timestamp, c3_2 source, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
        this.source = source;
    }

    @Override
    public final Object invoke(Object arg) {
        // The argument type changes with kind: kind 0 expects an o1.c_2 cache scope, and every
        // other value expects a t1.e_2 draw scope. A mismatch throws ClassCastException.
        switch (this.kind) {
            case 0:
                c3_2 source = this.source;
                o1.c_2 cacheScope = (o1.c_2) arg;
                return GlassHomeMaterialKt.createConnectingReflectionsDraw(this.timestamp, source, cacheScope);
            default:
                c3_2 source2 = this.source;
                t1.e_2 drawScope = (t1.e_2) arg;
                return ServersScreenKt.favoriteTabsIndicator(this.timestamp, source2, drawScope);
        }
    }
}

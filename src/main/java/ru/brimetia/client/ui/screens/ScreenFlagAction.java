/*
 * Pairs a one-argument callback with a boolean. A no-argument invoke either hands both to the
 * servers favorite helper (kind 0) or calls the callback itself with the inverted flag.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenFlagAction implements p8.a_2 {

    public final int kind;
    public final p8.l_2 callback;
    public final boolean flag;

    public ScreenFlagAction(p8.l_2 callback, boolean flag, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServersScreenKt.invokeFavoriteCallback(this.callback, this.flag);
            default:
                // Passes the inverted flag to the callback.
                Boolean value = !this.flag;
                this.callback.invoke(value);
                // The callback's own return value is discarded, and z7.e0_2.a is returned in its
                // place.
                return z7.e0_2.a;
        }
    }
}

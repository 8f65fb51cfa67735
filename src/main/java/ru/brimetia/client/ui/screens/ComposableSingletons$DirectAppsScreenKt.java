/*
 * Supplies one three-argument block for the direct-apps screen that shows the resolved
 * direct_later string. It is built once in the static initializer under key -1519924518, which the
 * getter's name repeats with an underscore for the minus sign, and invokeDirectLater forwards to
 * the private body.
 */
package ru.brimetia.client.ui.screens;

import app.callbacks.SingletonLambda3;

import p8.Function3;

import ru.brimetia.client.R;

import s0.k5_2;

import u.e2_2;

import w0.Composer;
import w0.ComposerImpl;
import w0.d1_2;

import z7.Unit;

public final class ComposableSingletons$DirectAppsScreenKt {
    public static final ComposableSingletons$DirectAppsScreenKt INSTANCE = new ComposableSingletons$DirectAppsScreenKt();
    private static Function3 directLaterLambda;

    static {
        SingletonLambda3 directLaterBlock = new SingletonLambda3(29);
        directLaterLambda = new e1.h_2(directLaterBlock, false, -1519924518);
    }

    // Entry point called by the lambda class above
    public static Unit invokeDirectLater(e2_2 $this$Button, Composer $composer, int $changed) {
        return directLaterBody($this$Button, $composer, $changed);
    }

    private static final Unit directLaterBody(e2_2 $this$Button, Composer $composer, int $changed) {
        // Run unless nothing changed and the composer may skip
        boolean dirty = ($changed & 0x11) != 16;
        // Worked case: $changed 0x10 masks with 0x11 to 16, so dirty is false; 0x11 gives true.
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.direct_later), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            // On the skip path, R is called instead of emitting the text.
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_1519924518$app() {
        return directLaterLambda;
    }
}

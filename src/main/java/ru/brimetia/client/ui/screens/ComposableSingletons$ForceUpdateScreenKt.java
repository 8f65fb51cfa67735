/*
 * Supplies one three-argument block for the force-update screen that shows the resolved update_now
 * string. It is built once in the static initializer from ScreensLambda3 under key -1300182771.
 * invokeUpdateNow forwards the receiver, composer and flags to the private body, and the getter
 * returns the stored lambda.
 */
package ru.brimetia.client.ui.screens;

import p8.Function3;

import ru.brimetia.client.R;

import s0.k5_2;

import u.e2_2;

import w0.Composer;
import w0.ComposerImpl;
import w0.d1_2;

import z7.Unit;

public final class ComposableSingletons$ForceUpdateScreenKt {
    public static final ComposableSingletons$ForceUpdateScreenKt INSTANCE = new ComposableSingletons$ForceUpdateScreenKt();
    private static Function3 updateNowLambda;

    static {
        ScreensLambda3 updateNowBlock = new ScreensLambda3(0);
        updateNowLambda = new e1.h_2(updateNowBlock, false, -1300182771);
    }

    // Entry point called by the lambda class above
    public static Unit invokeUpdateNow(e2_2 $this$Button, Composer $composer, int $changed) {
        return updateNowBody($this$Button, $composer, $changed);
    }

    private static final Unit updateNowBody(e2_2 $this$Button, Composer $composer, int $changed) {
        // Run unless nothing changed and the composer may skip
        boolean dirty = ($changed & 0x11) != 16;
        // Only bits 0 and 4 of $changed matter for dirty: 0x12 masks to 0x10 and gives false,
        // while 0x11 gives true.
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.update_now), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_1300182771$app() {
        return updateNowLambda;
    }
}

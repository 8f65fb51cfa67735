package ru.brimetia.client.ui.components;

import app.callbacks.SingletonLambda3;

import p8.Function3;

import ru.brimetia.client.R;

import s0.IconKt;

import app.util.ua;

import w0.Composer;
import w0.ComposerImpl;

import z7.Unit;

/**
 * Cached composable lambdas of the shared components. A body draws its content only when the
 * composer lets it run and otherwise skips to the end of its group.
 */
public final class ComposableSingletons$ComponentsKt {
    /**
     * Single shared instance; the getter below is an instance method, but the field it returns is
     * static, so every caller receives the same wrapper.
     */
    public static final ComposableSingletons$ComponentsKt INSTANCE = new ComposableSingletons$ComponentsKt();
    /**
     * The third argument repeats the number in the field name. The getter hands out this one
     * cached instance to every caller.
     */
    private static Function3 lambda$1604855690 = new e1.h_2(new SingletonLambda3(2), false, 1604855690);

    public static Unit noticesIconContent(u.r_2 scope, Composer composer, int changed) {
        return lambda_1604855690$lambda$0(scope, composer, changed);
    }

    private static final Unit lambda_1604855690$lambda$0(u.r_2 scope, Composer composer, int changed) {
        // Worked example: changed 16 gives 16 & 0x11 = 16, so shouldRun is false. Changed 17 or 0
        // gives a value other than 16, so it is true.
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            IconKt.b(ua.a(), v6.n_2.c(composerImpl, R.string.title_notices), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$1604855690$app() {
        return lambda$1604855690;
    }
}

package ru.brimetia.client.ui.components;

import app.callbacks.SingletonLambda3;

import p8.Function3;

import ru.brimetia.client.R;

import s0.TextKt;

import w0.Composer;
import w0.ComposerImpl;

import z7.Unit;

/**
 * Cached composable lambdas of the update dialog. A body draws its content only when the
 * composer lets it run and otherwise skips to the end of its group.
 */
public final class ComposableSingletons$UpdateDialogKt {
    public static final ComposableSingletons$UpdateDialogKt INSTANCE = new ComposableSingletons$UpdateDialogKt();
    /**
     * Key -1642592774 matches the field name, with its sign written as an underscore. The getter
     * returns this shared instance.
     */
    private static Function3 _lambda$_1642592774 = new e1.h_2(new SingletonLambda3(13), false, -1642592774);

    public static Unit updateLaterButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda__1642592774$lambda$0(scope, composer, changed);
    }

    private static final Unit lambda__1642592774$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        // This body has a scope, so the 0x11 mask applies. Changed 16 skips the text; changed 17
        // or 0 draws it.
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.update_later), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function3 getLambda$_1642592774$app() {
        return _lambda$_1642592774;
    }
}

/*
 * Keeps four lambda objects for the downloads dialog, each created once at class initialization by
 * wrapping a SingletonLambda or SingletonLambda3 in e1.h_2 and returned by a getter on INSTANCE.
 * Public static methods call the private drawing bodies directly. Every body turns the changed
 * bitmask into a run flag and a force flag and hands both to ComposerImpl.O. It then either emits
 * one localized text or icon or calls skipToGroupEnd. The scope parameter of the three-argument
 * bodies is never read.
 */
package ru.brimetia.client.ui.components;

import a9.SingletonLambda;

import app.callbacks.SingletonLambda3;

import p8.Function2;
import p8.Function3;

import ru.brimetia.client.R;

import s0.IconKt;
import s0.TextKt;

import app.util.fa;

import w0.Composer;
import w0.ComposerImpl;

import z7.Unit;

/**
 * Cached composable lambdas of the downloads dialog. A body draws its content only when the
 * composer lets it run and otherwise skips to the end of its group.
 */
public final class ComposableSingletons$DownloadsDialogKt {
    public static final ComposableSingletons$DownloadsDialogKt INSTANCE = new ComposableSingletons$DownloadsDialogKt();
    /**
     * In each initializer the third constructor argument equals the field's name suffix, negative
     * where the suffix starts with an underscore. Function3 fields take SingletonLambda3 wrappers
     * and Function2 fields take SingletonLambda wrappers.
     */
    private static Function3 _lambda$_2134636015 = new e1.h_2(new SingletonLambda3(3), false, -2134636015);
    private static Function3 _lambda$_1713838494 = new e1.h_2(new SingletonLambda3(4), false, -1713838494);
    private static Function2 lambda$398192765 = new e1.h_2(new SingletonLambda(17), false, 398192765);
    private static Function2 _lambda$_272186387 = new e1.h_2(new SingletonLambda(18), false, -272186387);

    public static Unit copyLinkIconContent(Composer composer, int changed) {
        return lambda__272186387$lambda$0(composer, changed);
    }

    public static Unit doneButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda__1713838494$lambda$0(scope, composer, changed);
    }

    public static Unit shareButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda__2134636015$lambda$0(scope, composer, changed);
    }

    public static Unit downloadsTitleContent(Composer composer, int changed) {
        return lambda_398192765$lambda$0(composer, changed);
    }

    private static final Unit lambda_398192765$lambda$0(Composer composer, int changed) {
        // Two-argument bodies look only at bits 0 and 1, and shouldRun is false only when they
        // read exactly 2. So changed 2 gives 2 & 3 = 2 and false, while 0, 1 and 3 give true.
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.downloads_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1713838494$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        // Scope-taking bodies use mask 0x11 and test bit 4 instead: changed 16 gives 16 & 17 = 16
        // and false, while 17 gives 17 and true. Bit 0 alone is still what forceFlag carries.
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // This is the same dialog_done resource that the key dialogs' done body shows, so
            // editing that string changes both.
            TextKt.b(v6.n_2.c(composerImpl, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__2134636015$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.downloads_share), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__272186387$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // The vector is whatever fa.a() returns on each run, and the localized copy-link
            // string goes in as IconKt.b's second argument.
            IconKt.b(fa.a(), v6.n_2.c(composerImpl, R.string.downloads_copy_link), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * Shown code never reassigns these fields after initialization, so each getter returns the
     * same object on every call.
     */
    public final Function3 getLambda$_1713838494$app() {
        return _lambda$_1713838494;
    }

    public final Function3 getLambda$_2134636015$app() {
        return _lambda$_2134636015;
    }

    public final Function2 getLambda$_272186387$app() {
        return _lambda$_272186387;
    }

    public final Function2 getLambda$398192765$app() {
        return lambda$398192765;
    }
}

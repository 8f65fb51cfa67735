/*
 * Holds eighteen lambda objects for the key-entry, QR scan, email sign-in and key-limit dialogs,
 * all assigned in the static initializer by wrapping SingletonLambda or SingletonLambda3 in e1.h_2
 * and returned by getters on INSTANCE. Eighteen public static methods call the private drawing
 * bodies directly. Each body splits the changed bitmask into a run flag and a force flag and
 * passes them to ComposerImpl.O. On true it emits a localized text, a literal placeholder, an icon
 * or nothing, and on false it calls skipToGroupEnd. Two icon bodies build their vectors on the
 * first run and keep them in static fields of ga and eb.
 */
package ru.brimetia.client.ui.components;

import a9.SingletonLambda;

import app.callbacks.SingletonLambda3;

import java.util.ArrayList;

import p8.Function2;
import p8.Function3;

import r1.Color;
import r1.SolidColor;

import ru.brimetia.client.R;

import s0.IconKt;
import s0.TextKt;

import app.util.eb;
import app.util.ga;

import w0.Composer;
import w0.ComposerImpl;

import x1.ImageVector;

import z7.Unit;

/**
 * Cached composable lambdas of the key and sign-in dialogs. A body draws its content only when
 * the composer lets it run and otherwise skips to the end of its group.
 */
public final class ComposableSingletons$KeyDialogsKt {
    /**
     * INSTANCE is created before the static block below runs. The getters read the fields at call
     * time, and callers outside the class only reach them after class initialization has finished,
     * so they see the assigned lambdas.
     */
    public static final ComposableSingletons$KeyDialogsKt INSTANCE = new ComposableSingletons$KeyDialogsKt();
    /**
     * Function3 fields are filled with SingletonLambda3 wrappers and Function2 fields with
     * SingletonLambda wrappers. A name's suffix is the third argument passed to e1.h_2, with a
     * leading underscore standing for a minus sign: for example, _lambda$_91461499 gets -91461499.
     */
    private static Function3 lambda$47905611;
    private static Function2 lambda$2058888164;
    private static Function3 lambda$1360857196;
    private static Function2 lambda$194833841;
    private static Function2 lambda$1581863201;
    private static Function2 lambda$1388753437;
    private static Function2 lambda$1860608802;
    private static Function3 lambda$941255182;
    private static Function3 _lambda$_91461499;
    private static Function3 lambda$835293254;
    private static Function2 lambda$1945773279;
    private static Function2 _lambda$_1735206608;
    private static Function2 lambda$82359399;
    private static Function3 lambda$1256400494;
    private static Function2 lambda$919974992;
    private static Function3 _lambda$_532508175;
    private static Function2 lambda$413675468;
    private static Function3 lambda$720232893;

    static {
        // All eighteen fields are assigned here, in this order, during class initialization. No
        // shown code assigns them again, so each holds one wrapper for the life of the class.
        lambda$47905611 = new e1.h_2(new SingletonLambda3(5), false, 47905611);
        lambda$2058888164 = new e1.h_2(new SingletonLambda(28), false, 2058888164);
        lambda$1360857196 = new e1.h_2(new SingletonLambda3(6), false, 1360857196);
        lambda$194833841 = new e1.h_2(new SingletonLambda(19), false, 194833841);
        lambda$1581863201 = new e1.h_2(new SingletonLambda(20), false, 1581863201);
        lambda$1388753437 = new e1.h_2(new SingletonLambda(21), false, 1388753437);
        lambda$1860608802 = new e1.h_2(new SingletonLambda(22), false, 1860608802);
        lambda$941255182 = new e1.h_2(new SingletonLambda3(7), false, 941255182);
        _lambda$_91461499 = new e1.h_2(new SingletonLambda3(8), false, -91461499);
        lambda$835293254 = new e1.h_2(new SingletonLambda3(9), false, 835293254);
        lambda$1945773279 = new e1.h_2(new SingletonLambda(23), false, 1945773279);
        _lambda$_1735206608 = new e1.h_2(new SingletonLambda(24), false, -1735206608);
        lambda$82359399 = new e1.h_2(new SingletonLambda(25), false, 82359399);
        lambda$1256400494 = new e1.h_2(new SingletonLambda3(10), false, 1256400494);
        lambda$919974992 = new e1.h_2(new SingletonLambda(26), false, 919974992);
        _lambda$_532508175 = new e1.h_2(new SingletonLambda3(11), false, -532508175);
        lambda$413675468 = new e1.h_2(new SingletonLambda(27), false, 413675468);
        lambda$720232893 = new e1.h_2(new SingletonLambda3(12), false, 720232893);
    }

    /**
     * cancelButtonContent, cancelActionButtonContent and dismissButtonContent reach three separate
     * bodies that all show dialog_cancel with identical arguments. Changing the text or arguments
     * in one of them leaves the other two unchanged.
     */
    public static Unit cancelButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda__532508175$lambda$0(scope, composer, changed);
    }

    public static Unit cancelActionButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_835293254$lambda$0(scope, composer, changed);
    }

    /**
     * signInButtonContent and signInLabelContent both show key_sign_in. This one takes a u.e2_2
     * scope and uses the 0x11 mask, while the label version takes none and uses mask 3.
     */
    public static Unit signInButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_1256400494$lambda$0(scope, composer, changed);
    }

    /**
     * The first call that reaches the run branch of this body, or of pasteIconContent, builds and
     * stores the vector. Later calls only read it back.
     */
    public static Unit qrScanIconContent(Composer composer, int changed) {
        return lambda_1860608802$lambda$0(composer, changed);
    }

    public static Unit keyPlaceholderContent(Composer composer, int changed) {
        return lambda_1581863201$lambda$0(composer, changed);
    }

    public static Unit noAccountTextContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda__91461499$lambda$0(scope, composer, changed);
    }

    public static Unit replaceLimitButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_720232893$lambda$0(scope, composer, changed);
    }

    public static Unit dismissButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_1360857196$lambda$0(scope, composer, changed);
    }

    public static Unit passwordFieldContent(Composer composer, int changed) {
        return lambda_82359399$lambda$0(composer, changed);
    }

    public static Unit emailSignInButtonContent(Composer composer, int changed) {
        return lambda_1945773279$lambda$0(composer, changed);
    }

    public static Unit qrTitleContent(Composer composer, int changed) {
        return lambda_2058888164$lambda$0(composer, changed);
    }

    public static Unit emailFieldContent(Composer composer, int changed) {
        return lambda__1735206608$lambda$0(composer, changed);
    }

    private static final Unit lambda_1256400494$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        // Scope-taking bodies keep bits 0 and 4 of changed, and shouldRun is false only when those
        // read exactly 16. For example, changed 16 gives 16 & 17 = 16 and false, while 0, 1 and 17
        // give true. The scope itself is never read.
        boolean shouldRun = (changed & 0x11) != 16;
        // forceFlag is bit 0 alone in both body shapes and is passed to O as its first argument,
        // ahead of shouldRun.
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.key_sign_in), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1360857196$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1388753437$lambda$0(Composer composer, int changed) {
        // Composer-only bodies keep bits 0 and 1, and only the pattern binary 10 is tested. So
        // changed 2 gives 2 & 3 = 2 and shouldRun false, while 0, 1 and 3 give true.
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // A non-null ga.a, as on every run after the one that stores it, skips the whole
            // construction and goes straight to IconKt.b.
            ImageVector pasteIcon = ga.a;
            // The icon is built on first use and cached afterwards.
            if (pasteIcon == null) {
                // Apart from the name "Filled.ContentPaste", the builder arguments are the same
                // constants the QR icon body passes.
                x1.e_2 builder = new x1.e_2("Filled.ContentPaste", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                long fillColor = Color.b;
                // A single SolidColor wrapping Color.b is the fill for all of this icon's path
                // data.
                SolidColor fill = new SolidColor(fillColor);
                // The calls on path from here to the x1.e_2.a call form this icon's outline, in
                // three groups that each end in e(). Editing any value changes the stored icon
                // that every later run reuses.
                q2.h_2 path = new q2.h_2(16);
                path.o(19.0F, 2.0F);
                path.k(-4.18F);
                path.g(14.4F, 0.84F, 13.3F, 0.0F, 12.0F, 0.0F);
                path.h(-1.3F, 0.0F, -2.4F, 0.84F, -2.82F, 2.0F);
                path.m(5.0F, 2.0F);
                path.h(-1.1F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                path.A(16.0F);
                path.h(0.0F, 1.1F, 0.9F, 2.0F, 2.0F, 2.0F);
                path.k(14.0F);
                path.h(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.m(21.0F, 4.0F);
                path.h(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
                path.e();
                path.o(12.0F, 2.0F);
                path.h(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
                path.s(-0.45F, 1.0F, -1.0F, 1.0F);
                path.s(-1.0F, -0.45F, -1.0F, -1.0F);
                path.s(0.45F, -1.0F, 1.0F, -1.0F);
                path.e();
                path.o(19.0F, 20.0F);
                path.m(5.0F, 20.0F);
                path.m(5.0F, 4.0F);
                path.k(2.0F);
                path.A(3.0F);
                path.k(10.0F);
                path.m(17.0F, 4.0F);
                path.k(2.0F);
                path.A(16.0F);
                path.e();
                // path.c, cast to ArrayList, goes to x1.e_2.a together with builder and fill, and
                // only after that does builder.b() produce the ImageVector.
                x1.e_2.a(builder, (ArrayList) path.c, fill);
                pasteIcon = builder.b();
                // Writing the result back to ga.a is what lets later runs skip construction.
                // Without it, every run of this branch would rebuild the path.
                ga.a = pasteIcon;
            }
            // Only the vector is reused: the key_paste description is looked up through v6.n_2.c
            // on every run and passed as IconKt.b's second argument.
            IconKt.b(pasteIcon, v6.n_2.c(composerImpl, R.string.key_paste), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1581863201$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // The placeholder is a fixed literal rather than a string resource, so changing it
            // means editing this call. It is also the only TextKt.b call here that passes 6
            // instead of 0 in the first int slot after composerImpl.
            TextKt.b("XXXX-XXXX-XXXX", null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 6, 0,
                    262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1860608802$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // eb.a works like ga.a above: it is null until this branch stores the built QR-scan
            // vector, and non-null runs skip straight to IconKt.b.
            ImageVector qrScanIcon = eb.a;
            // The icon is built on first use and cached afterwards.
            if (qrScanIcon == null) {
                x1.e_2 builder = new x1.e_2("Filled.QrCodeScanner", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                long fillColor = Color.b;
                SolidColor fill = new SolidColor(fillColor);
                // This path is laid out as fifteen groups of calls, each ending in e(). path.c is
                // handed on only after the last group, so every group below must stay before the
                // x1.e_2.a call.
                q2.h_2 path = new q2.h_2(16);
                path.o(9.5F, 6.5F);
                path.A(3.0F);
                path.k(-3.0F);
                path.A(-3.0F);
                path.j(9.5F);
                path.o(11.0F, 5.0F);
                path.j(5.0F);
                path.A(6.0F);
                path.k(6.0F);
                path.z(5.0F);
                path.m(11.0F, 5.0F);
                path.e();
                path.o(9.5F, 14.5F);
                path.A(3.0F);
                path.k(-3.0F);
                path.A(-3.0F);
                path.j(9.5F);
                path.o(11.0F, 13.0F);
                path.j(5.0F);
                path.A(6.0F);
                path.k(6.0F);
                path.z(13.0F);
                path.m(11.0F, 13.0F);
                path.e();
                path.o(17.5F, 6.5F);
                path.A(3.0F);
                path.k(-3.0F);
                path.A(-3.0F);
                path.j(17.5F);
                path.o(19.0F, 5.0F);
                path.k(-6.0F);
                path.A(6.0F);
                path.k(6.0F);
                path.z(5.0F);
                path.m(19.0F, 5.0F);
                path.e();
                path.o(13.0F, 13.0F);
                path.k(1.5F);
                path.A(1.5F);
                path.j(13.0F);
                path.z(13.0F);
                path.e();
                path.o(14.5F, 14.5F);
                path.j(16.0F);
                path.z(16.0F);
                path.k(-1.5F);
                path.z(14.5F);
                path.e();
                path.o(16.0F, 13.0F);
                path.k(1.5F);
                path.A(1.5F);
                path.j(16.0F);
                path.z(13.0F);
                path.e();
                path.o(13.0F, 16.0F);
                path.k(1.5F);
                path.A(1.5F);
                path.j(13.0F);
                path.z(16.0F);
                path.e();
                path.o(14.5F, 17.5F);
                path.j(16.0F);
                path.z(19.0F);
                path.k(-1.5F);
                path.z(17.5F);
                path.e();
                path.o(16.0F, 16.0F);
                path.k(1.5F);
                path.A(1.5F);
                path.j(16.0F);
                path.z(16.0F);
                path.e();
                path.o(17.5F, 14.5F);
                path.j(19.0F);
                path.z(16.0F);
                path.k(-1.5F);
                path.z(14.5F);
                path.e();
                path.o(17.5F, 17.5F);
                path.j(19.0F);
                path.z(19.0F);
                path.k(-1.5F);
                path.z(17.5F);
                path.e();
                path.o(22.0F, 7.0F);
                path.k(-2.0F);
                path.z(4.0F);
                path.k(-3.0F);
                path.z(2.0F);
                path.k(5.0F);
                path.z(7.0F);
                path.e();
                path.o(22.0F, 22.0F);
                path.A(-5.0F);
                path.k(-2.0F);
                path.A(3.0F);
                path.k(-3.0F);
                path.A(2.0F);
                path.j(22.0F);
                path.e();
                path.o(2.0F, 22.0F);
                path.k(5.0F);
                path.A(-2.0F);
                path.j(4.0F);
                path.A(-3.0F);
                path.j(2.0F);
                path.z(22.0F);
                path.e();
                path.o(2.0F, 2.0F);
                path.A(5.0F);
                path.k(2.0F);
                path.z(4.0F);
                path.k(3.0F);
                path.z(2.0F);
                path.j(2.0F);
                path.e();
                x1.e_2.a(builder, (ArrayList) path.c, fill);
                qrScanIcon = builder.b();
                // After this store, later runs reuse the same ImageVector instead of rebuilding
                // all fifteen groups.
                eb.a = qrScanIcon;
            }
            // The description comes from key_scan on every run; only the vector is reused.
            IconKt.b(qrScanIcon, v6.n_2.c(composerImpl, R.string.key_scan), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_1945773279$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.email_sign_in), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_194833841$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows the same key_sign_in text as the scope-taking sign-in body, but is reached
            // without a scope and gated by mask 3.
            TextKt.b(v6.n_2.c(composerImpl, R.string.key_sign_in), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_2058888164$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows key_qr_title. Like the other plain text bodies, it passes 0 in both int slots
            // after composerImpl and 262142 last.
            TextKt.b(v6.n_2.c(composerImpl, R.string.key_qr_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_413675468$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows key_limit_title and is reached through limitTitleContent.
            TextKt.b(v6.n_2.c(composerImpl, R.string.key_limit_title), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_47905611$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows the dialog_done string, the same resource the downloads dialog's done body
            // uses.
            TextKt.b(v6.n_2.c(composerImpl, R.string.dialog_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_720232893$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows key_limit_replace and is reached through replaceLimitButtonContent.
            TextKt.b(v6.n_2.c(composerImpl, R.string.key_limit_replace), null, 0L, 0L, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_82359399$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // The label text comes from password_field. This body emits text only; nothing here
            // reads or handles input.
            TextKt.b(v6.n_2.c(composerImpl, R.string.password_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_835293254$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            TextKt.b(v6.n_2.c(composerImpl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_919974992$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // O is still consulted even though the run branch emits nothing, so skipToGroupEnd is
        // reached only when O returns false.
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Renders no content.
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda_941255182$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            String text = v6.n_2.c(composerImpl, R.string.email_forgot);
            // This is the one text call in the file with a non-null eighth argument, new
            // f3.y_2(6). It passes 261118 as the last int where every other text call passes
            // 262142; the two values differ by 1024.
            TextKt.b(text, null, 0L, 0L, null, 0L, null, new f3.y_2(6), 0L, 0, false, 0, 0, null, composerImpl, 0, 0,
                    261118);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__1735206608$lambda$0(Composer composer, int changed) {
        boolean shouldRun = (changed & 3) != 2;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows email_field with the same default arguments as the other plain text bodies.
            TextKt.b(v6.n_2.c(composerImpl, R.string.email_field), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0,
                    0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__532508175$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // This is the third body showing dialog_cancel, reached through cancelButtonContent.
            TextKt.b(v6.n_2.c(composerImpl, R.string.dialog_cancel), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit lambda__91461499$lambda$0(u.e2_2 scope, Composer composer, int changed) {
        boolean shouldRun = (changed & 0x11) != 16;
        int forceFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.O(forceFlag, shouldRun)) {
            // Shows email_no_account. Like every scope-taking body here, it ignores its scope
            // parameter.
            TextKt.b(v6.n_2.c(composerImpl, R.string.email_no_account), null, 0L, 0L, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public static Unit signInLabelContent(Composer composer, int changed) {
        return lambda_194833841$lambda$0(composer, changed);
    }

    public static Unit limitTitleContent(Composer composer, int changed) {
        return lambda_413675468$lambda$0(composer, changed);
    }

    /**
     * Reaches the body that draws nothing when allowed to run.
     */
    public static Unit emptyContent(Composer composer, int changed) {
        return lambda_919974992$lambda$0(composer, changed);
    }

    public static Unit doneButtonContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_47905611$lambda$0(scope, composer, changed);
    }

    public static Unit pasteIconContent(Composer composer, int changed) {
        return lambda_1388753437$lambda$0(composer, changed);
    }

    public static Unit forgotEmailTextContent(u.e2_2 scope, Composer composer, int changed) {
        return lambda_941255182$lambda$0(scope, composer, changed);
    }

    /**
     * Every getter returns the object assigned in the static block, so repeated calls hand back
     * the same instance and never create a new wrapper.
     */
    public final Function2 getLambda$_1735206608$app() {
        return _lambda$_1735206608;
    }

    public final Function3 getLambda$_532508175$app() {
        return _lambda$_532508175;
    }

    public final Function3 getLambda$_91461499$app() {
        return _lambda$_91461499;
    }

    public final Function3 getLambda$1256400494$app() {
        return lambda$1256400494;
    }

    public final Function3 getLambda$1360857196$app() {
        return lambda$1360857196;
    }

    public final Function2 getLambda$1388753437$app() {
        return lambda$1388753437;
    }

    public final Function2 getLambda$1581863201$app() {
        return lambda$1581863201;
    }

    public final Function2 getLambda$1860608802$app() {
        return lambda$1860608802;
    }

    public final Function2 getLambda$1945773279$app() {
        return lambda$1945773279;
    }

    public final Function2 getLambda$194833841$app() {
        return lambda$194833841;
    }

    public final Function2 getLambda$2058888164$app() {
        return lambda$2058888164;
    }

    public final Function2 getLambda$413675468$app() {
        return lambda$413675468;
    }

    public final Function3 getLambda$47905611$app() {
        return lambda$47905611;
    }

    public final Function3 getLambda$720232893$app() {
        return lambda$720232893;
    }

    public final Function2 getLambda$82359399$app() {
        return lambda$82359399;
    }

    public final Function3 getLambda$835293254$app() {
        return lambda$835293254;
    }

    public final Function2 getLambda$919974992$app() {
        return lambda$919974992;
    }

    /**
     * This is the last of the eighteen getters. There is one per field, each declared with the
     * same Function2 or Function3 type as its field.
     */
    public final Function3 getLambda$941255182$app() {
        return lambda$941255182;
    }
}

/*
 * Holds three composable content blocks for the about screen. Each is created once in the static
 * initializer and handed out through its getter: a back icon labelled with the action_back string,
 * the about title text, and a column body showing the app name and description. Each block object
 * is wrapped in e1.h_2 together with a key. The public invoke methods forward to private bodies,
 * which emit content only when the composer's O check passes and otherwise call R.
 */
package ru.brimetia.client.ui.screens;

import a9.SingletonLambda2;

import app.callbacks.SingletonLambda3;

import p8.Function2;
import p8.Function3;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;
import s0.s5_2;
import s0.t5_2;

import app.util.d9_2;

import w0.Composer;
import w0.ComposerImpl;
import w0.d1_2;

import z7.Unit;

public final class ComposableSingletons$AboutScreenKt {
    public static final ComposableSingletons$AboutScreenKt INSTANCE = new ComposableSingletons$AboutScreenKt();
    /**
     * Built in the static initializer and never reassigned in this class; only
     * getLambda$739730356$app reads it.
     */
    private static Function2 titleLambda;
    private static Function2 backButtonLambda;
    private static Function3 aboutContentLambda;

    static {
        // The key passed next to each block, here 739730356, reappears in the name of the getter
        // that returns the wrapped result, so each block can be matched to its getter by that
        // number.
        SingletonLambda2 titleBlock = new SingletonLambda2(29);
        titleLambda = new e1.h_2(titleBlock, false, 739730356);
        ScreensLambda2 backButtonBlock = new ScreensLambda2(0);
        backButtonLambda = new e1.h_2(backButtonBlock, false, 52223060);
        SingletonLambda3 aboutContentBlock = new SingletonLambda3(14);
        aboutContentLambda = new e1.h_2(aboutContentBlock, false, 761076801);
    }

    // Entry points called by the lambda classes above
    public static Unit invokeBackButton(Composer $composer, int $changed) {
        return backButtonBody($composer, $changed);
    }

    public static Unit invokeTitle(Composer $composer, int $changed) {
        return titleBody($composer, $changed);
    }

    public static Unit invokeAboutContent(u.x_2 $this$Column, Composer $composer, int $changed) {
        return aboutBody($this$Column, $composer, $changed);
    }

    private static final Unit backButtonBody(Composer $composer, int $changed) {
        // Run unless nothing changed and the composer may skip
        boolean dirty = ($changed & 3) != 2;
        // Worked case: $changed 2 or 6 masks to 2 and gives dirty false, while 0, 1 or 3 give
        // true; bit 0 is passed on separately as forced.
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            // Passes d9_2.a() as the icon and the resolved action_back string; the apps screen's
            // back block makes the identical call.
            g2_2.b(d9_2.a(), v6.n_2.c(composerImpl, R.string.action_back), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit titleBody(Composer $composer, int $changed) {
        boolean dirty = ($changed & 3) != 2;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.title_about), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    private static final Unit aboutBody(u.x_2 $this$Column, Composer $composer, int $changed) {
        // Three-argument bodies test bits 0 and 4 instead: $changed 0x10 or 0x12 masks to 16 and
        // gives dirty false, while 0x11 or 0 gives true.
        boolean dirty = ($changed & 0x11) != 16;
        int forced = $changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) $composer;
        if (composerImpl.O(forced, dirty)) {
            d1_2 marker = w0.s_2.a;
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            k1.t_2 paddedModifier = u.c_2.s(modifierCompanion, 16);
            u.d_2 verticalArrangement = u.i_2.c;
            u.w_2 measurePolicy = u.v_2.a(verticalArrangement, k1.c_2.n, composerImpl, 0);
            // Long.hashCode folds the 64-bit T into an int by XOR of its two halves; for T equal
            // to 5 the key hash is 5.
            int keyHash = Long.hashCode(composerImpl.T);
            e1.m_2 localMap = composerImpl.l();
            k1.t_2 modifier = k1.a_2.c(paddedModifier, composerImpl);
            j2.e_2 nodeFactory = j2.f_2.b;
            // Create or reuse the layout node, then apply its properties
            composerImpl.a0();
            if (composerImpl.S) {
                composerImpl.k(nodeFactory);
            } else {
                composerImpl.k0();
            }
            w0.r_2.C(measurePolicy, j2.f_2.f, composerImpl);
            w0.r_2.C(localMap, j2.f_2.e, composerImpl);
            w0.r_2.t(composerImpl, keyHash, j2.f_2.g);
            w0.r_2.y(composerImpl, j2.f_2.h);
            w0.r_2.C(modifier, j2.f_2.d, composerImpl);
            // Children follow in this order: the app name in the typography's e style, a child
            // from u.c_2.e with a modifier built from 4, then the description in the k style.
            String appName = v6.n_2.c(composerImpl, R.string.app_name);
            w0.d3 typographyLocal = t5_2.a;
            k5_2.b(appName, null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0,
                    ((s5_2) composerImpl.j(typographyLocal)).e, composerImpl, 0, 0, 131070);
            u.c_2.e(u.h2_2.d(modifierCompanion, 4), composerImpl);
            k5_2.b(v6.n_2.c(composerImpl, R.string.about_description), null, 0L, 0L, null, 0L, null, null, 0L, 0, false,
                    0, 0, ((s5_2) composerImpl.j(typographyLocal)).k, composerImpl, 0, 0, 131070);
            // Runs only after the three children, so they are all emitted inside this node.
            composerImpl.p(true);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getLambda$52223060$app() {
        return backButtonLambda;
    }

    public final Function2 getLambda$739730356$app() {
        return titleLambda;
    }

    public final Function3 getLambda$761076801$app() {
        return aboutContentLambda;
    }
}

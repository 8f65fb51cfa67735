/*
 * Supplies five content blocks for the servers screen: an empty-favorites message, a panel that
 * wraps that message, a pay label and two sign-in labels. The static initializer wraps each lambda
 * object in e1.h_2 with a fixed int key, and each getter returns the field whose key its name
 * spells, an underscore standing for a minus sign. Bodies draw only when O on the composer returns
 * true and otherwise call R. The panel body reads the favoritesEmptyLambda field each time it
 * runs, so the two blocks are linked through that static field.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import s0.k5_2;
import s0.s5_2;
import s0.t5_2;

import u.e2_2;

import w0.d1_2;

public final class ComposableSingletons$ServersScreenKt {
    /**
     * Shared instance through which callers reach the instance getters.
     */
    public static final ComposableSingletons$ServersScreenKt INSTANCE = new ComposableSingletons$ServersScreenKt();
    private static p8.q_2 favoritesEmptyLambda;
    private static p8.q_2 serversPanelLambda;
    private static p8.q_2 payLambda;
    private static p8.q_2 signInLabelLambda;
    private static p8.q_2 signInLambda;

    static {
        // The first two fields use SingletonContentLambda numbers 28 and 29 and the last three
        // ScreenSingletonLambda numbers 0 to 2; each key here matches exactly one getter name
        // below.
        SingletonContentLambda singletonContentLambda = new SingletonContentLambda(28);
        favoritesEmptyLambda = new e1.h_2(singletonContentLambda, false, 852424336);
        SingletonContentLambda singletonContentLambda2 = new SingletonContentLambda(29);
        serversPanelLambda = new e1.h_2(singletonContentLambda2, false, 1263901654);
        ScreenSingletonLambda screenSingletonLambda = new ScreenSingletonLambda(0);
        payLambda = new e1.h_2(screenSingletonLambda, false, -56800492);
        ScreenSingletonLambda screenSingletonLambda2 = new ScreenSingletonLambda(1);
        signInLabelLambda = new e1.h_2(screenSingletonLambda2, false, -1682577493);
        ScreenSingletonLambda screenSingletonLambda3 = new ScreenSingletonLambda(2);
        signInLambda = new e1.h_2(screenSingletonLambda3, false, -907840508);
    }

    public static z7.e0_2 favoritesEmpty(u.x_2 GlassPanel, w0.m_2 composer, int i) {
        return favoritesEmpty$lambda$2(GlassPanel, composer, i);
    }

    private static final z7.e0_2 favoritesEmpty$lambda$2(u.x_2 scope, w0.m_2 composer, int i) {
        // The GlassPanel scope is used only for this null check, which throws NullPointerException
        // when it is null.
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        // Same gate as the button labels: bit 0 of i and (i & 17) != 16, so i = 17 draws and i =
        // 16 goes to R.
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            String text = v6.n_2.c(composerImpl, R.string.servers_favorites_empty);
            // The style is field k of what composerImpl.j returns for t5_2.a and the color is
            // field s of what it returns for z0_2.a, both read on every run rather than stored.
            u2.z0_2 textStyle = ((s5_2) composerImpl.j(t5_2.a)).k;
            long textColor = ((s0.y0_2) composerImpl.j(s0.z0_2.a)).s;
            // Passes 16 through u.c_2.s, the color and the style, with flags 48 and 131064 instead
            // of the 262142 the plain labels use.
            k5_2.b(text, u.c_2.s(k1.t_2.Companion, 16), textColor, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composerImpl, 48, 0, 131064);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$852424336$app() {
        return favoritesEmptyLambda;
    }

    public static z7.e0_2 serversPanel(w.c_2 scope, w0.m_2 composer, int i) {
        return serversPanel$lambda$3(scope, composer, i);
    }

    private static final z7.e0_2 serversPanel$lambda$3(w.c_2 scope, w0.m_2 composer, int i) {
        // The scope here is a w.c_2 rather than e2_2, but it is only null-checked the same way.
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Full-width glass panel showing the empty-favorites text.
            GlassHomeMaterialKt.GlassPanel(u.h2_2.c(k1.t_2.Companion, 1.0F), favoritesEmptyLambda, composerImpl, 54, 0);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$1263901654$app() {
        return serversPanelLambda;
    }

    public static z7.e0_2 pay(e2_2 Button, w0.m_2 composer, int i) {
        return pay$lambda$5(Button, composer, i);
    }

    /**
     * Draws the btn_pay text with the shared label call.
     */
    private static final z7.e0_2 pay$lambda$5(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_pay), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_56800492$app() {
        return payLambda;
    }

    public static z7.e0_2 signInLabel(e2_2 Button, w0.m_2 composer, int i) {
        return signInLabel$lambda$6(Button, composer, i);
    }

    /**
     * Draws the same key_sign_in text as signIn below; the two differ only in key and lambda
     * number, so editing one leaves the other unchanged.
     */
    private static final z7.e0_2 signInLabel$lambda$6(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.key_sign_in), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_1682577493$app() {
        return signInLabelLambda;
    }

    public static z7.e0_2 signIn(e2_2 Button, w0.m_2 composer, int i) {
        return signIn$lambda$7(Button, composer, i);
    }

    /**
     * Identical to signInLabel apart from its key, again showing key_sign_in.
     */
    private static final z7.e0_2 signIn$lambda$7(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.key_sign_in), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_907840508$app() {
        return signInLambda;
    }
}

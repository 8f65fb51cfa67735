/*
 * Provides four button labels for the permissions screen, each showing one string resource: allow
 * background, allow notifications, done and skip. The static initializer builds one e1.h_2 per
 * label with a fixed int key, and the getter whose name spells that key, an underscore standing
 * for a minus sign, returns it. Each public static method forwards to a private body that draws
 * its text when O on the composer returns true and otherwise calls R and draws nothing.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import s0.k5_2;

import u.e2_2;

import w0.d1_2;

public final class ComposableSingletons$PermissionsScreenKt {
    /**
     * Shared instance through which callers reach the instance getters.
     */
    public static final ComposableSingletons$PermissionsScreenKt INSTANCE = new ComposableSingletons$PermissionsScreenKt();
    private static p8.q_2 allowBackgroundLambda;
    private static p8.q_2 allowNotificationsLambda;
    private static p8.q_2 permissionsDoneLambda;
    private static p8.q_2 skipLambda;

    static {
        // Each field gets its own SingletonContentLambda number, 24 to 27, distinct from the 22,
        // 23, 28 and 29 used by the other two classes here; the int key given alongside appears in
        // one getter name.
        SingletonContentLambda singletonContentLambda = new SingletonContentLambda(24);
        allowBackgroundLambda = new e1.h_2(singletonContentLambda, false, 665738600);
        SingletonContentLambda singletonContentLambda2 = new SingletonContentLambda(25);
        allowNotificationsLambda = new e1.h_2(singletonContentLambda2, false, -858633889);
        SingletonContentLambda singletonContentLambda3 = new SingletonContentLambda(26);
        permissionsDoneLambda = new e1.h_2(singletonContentLambda3, false, 1920711231);
        SingletonContentLambda singletonContentLambda4 = new SingletonContentLambda(27);
        skipLambda = new e1.h_2(singletonContentLambda4, false, -1395677832);
    }

    public static z7.e0_2 allowBackground(e2_2 Button, w0.m_2 composer, int i) {
        return allowBackground$lambda$0(Button, composer, i);
    }

    private static final z7.e0_2 allowBackground$lambda$0(e2_2 scope, w0.m_2 composer, int i) {
        // getClass throws NullPointerException for a null scope; nothing else reads it.
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        // O gets bit 0 of i and whether i masked with 17 differs from 16: i = 1 gives (1, true)
        // and draws, i = 16 gives (0, false) and goes to R.
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Only the string resource differs among the four bodies; the 262142 flag and the zero
            // and null arguments are identical.
            k5_2.b(v6.n_2.c(composerImpl, R.string.perm_allow_background), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$665738600$app() {
        return allowBackgroundLambda;
    }

    public static z7.e0_2 allowNotifications(e2_2 Button, w0.m_2 composer, int i) {
        return allowNotifications$lambda$3(Button, composer, i);
    }

    private static final z7.e0_2 allowNotifications$lambda$3(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.perm_allow_notifications), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_858633889$app() {
        return allowNotificationsLambda;
    }

    public static z7.e0_2 permissionsDone(e2_2 Button, w0.m_2 composer, int i) {
        return permissionsDone$lambda$6(Button, composer, i);
    }

    /**
     * Same gate as the other three, drawing the perm_done text.
     */
    private static final z7.e0_2 permissionsDone$lambda$6(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.perm_done), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$1920711231$app() {
        return permissionsDoneLambda;
    }

    public static z7.e0_2 skip(e2_2 TextButton, w0.m_2 composer, int i) {
        return skip$lambda$9(TextButton, composer, i);
    }

    /**
     * Takes the same e2_2 scope type as the other three labels, so its body has the same shape and
     * only the string differs.
     */
    private static final z7.e0_2 skip$lambda$9(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Draws the perm_skip text with the shared label call.
            k5_2.b(v6.n_2.c(composerImpl, R.string.perm_skip), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_1395677832$app() {
        return skipLambda;
    }
}

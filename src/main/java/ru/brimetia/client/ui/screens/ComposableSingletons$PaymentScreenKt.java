/*
 * Holds five shared content blocks for the payment screen: an open-in-browser label made of an
 * icon, a gap and text, a refresh label, a back icon, and add-device and remove-device icons. The
 * static initializer wraps five lambda objects in e1.h_2, each with a fixed int key, and each
 * getLambda getter returns the field whose key its name spells, with an underscore standing for a
 * minus sign. Every public static method forwards to a private body that either draws through the
 * composer or calls R on it and draws nothing, depending on the bits of i. The browser, add and
 * remove icons are built from path data on first use and kept in static fields of wa, s9 and ib,
 * which later calls reuse.
 */
package ru.brimetia.client.ui.screens;

import java.util.ArrayList;

import r1.s1_2;
import r1.u1_2;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;

import u.e2_2;

import app.util.d9_2;
import app.util.ib;
import app.util.s9;
import app.util.wa;

import w0.d1_2;

import x1.u_2;

public final class ComposableSingletons$PaymentScreenKt {
    /**
     * Single shared instance; the getters are instance methods, so callers reach the lambda fields
     * through it.
     */
    public static final ComposableSingletons$PaymentScreenKt INSTANCE = new ComposableSingletons$PaymentScreenKt();
    /**
     * Assigned only in the static initializer below and afterwards only read by the getters.
     */
    private static p8.q_2 refreshButtonLambda;
    private static p8.p_2 removeDeviceLambda;
    private static p8.p_2 addDeviceLambda;
    private static p8.p_2 backButtonLambda;
    private static p8.q_2 openBrowserLambda;

    static {
        // Each field pairs a new lambda object, built with its own number, with the flag false and
        // a fixed int key; the same key is spelled in the name of the getter that returns the
        // field, so the two must change together.
        SingletonContentLambda singletonContentLambda = new SingletonContentLambda(22);
        refreshButtonLambda = new e1.h_2(singletonContentLambda, false, -1890246791);
        ComposableSingletonLambda composableSingletonLambda = new ComposableSingletonLambda(27);
        removeDeviceLambda = new e1.h_2(composableSingletonLambda, false, 895315228);
        ComposableSingletonLambda composableSingletonLambda2 = new ComposableSingletonLambda(28);
        addDeviceLambda = new e1.h_2(composableSingletonLambda2, false, 139487237);
        ComposableSingletonLambda composableSingletonLambda3 = new ComposableSingletonLambda(29);
        backButtonLambda = new e1.h_2(composableSingletonLambda3, false, 1929216743);
        SingletonContentLambda singletonContentLambda2 = new SingletonContentLambda(23);
        openBrowserLambda = new e1.h_2(singletonContentLambda2, false, -807597222);
    }

    /**
     * Only forwards its arguments to the private body below; every other public static method in
     * these classes does the same for its own body.
     */
    public static z7.e0_2 openBrowser(e2_2 OutlinedButton, w0.m_2 composer, int i) {
        return openBrowser$lambda$3(OutlinedButton, composer, i);
    }

    private static final z7.e0_2 openBrowser$lambda$3(e2_2 scope, w0.m_2 composer, int i) {
        // Calling getClass makes a null scope throw NullPointerException before the composer is
        // used; the scope serves no other purpose here.
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        // O gets bit 0 of i and whether i masked with 17 differs from 16: for i = 17 that is (1,
        // true), for i = 16 it is (0, false). When O returns false, control drops to R below and
        // nothing is drawn.
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Builds the icon once and caches it for later compositions.
            x1.g_2 icon = wa.a;
            if (icon == null) {
                // The builder gets the name Filled.OpenInBrowser and four 24.0F dimensions; the
                // other arguments are fixed values.
                x1.e_2 builder = new x1.e_2("Filled.OpenInBrowser", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = x1.h0_2.a;
                r1.y_2.Companion.getClass();
                long color = r1.y_2.b;
                // One solid fill of color r1.y_2.b is used for all of this icon's outline.
                r1.q1_2 fill = new r1.q1_2(color);
                s1_2.Companion.getClass();
                u1_2.Companion.getClass();
                // Commands are recorded in order into path.c; the numbers define the drawn
                // outline, so editing any of them reshapes the icon.
                q2.h_2 path = new q2.h_2(16);
                path.o(19.0F, 4.0F);
                path.m(5.0F, 4.0F);
                path.h(-1.11F, 0.0F, -2.0F, 0.9F, -2.0F, 2.0F);
                path.A(12.0F);
                path.h(0.0F, 1.1F, 0.89F, 2.0F, 2.0F, 2.0F);
                path.k(4.0F);
                path.A(-2.0F);
                path.m(5.0F, 18.0F);
                path.m(5.0F, 8.0F);
                path.k(14.0F);
                path.A(10.0F);
                path.k(-4.0F);
                path.A(2.0F);
                path.k(4.0F);
                path.h(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
                path.m(21.0F, 6.0F);
                path.h(0.0F, -1.1F, -0.89F, -2.0F, -2.0F, -2.0F);
                path.e();
                path.o(12.0F, 10.0F);
                path.n(-4.0F, 4.0F);
                path.k(3.0F);
                path.A(6.0F);
                path.k(2.0F);
                path.A(-6.0F);
                path.k(3.0F);
                path.n(-4.0F, -4.0F);
                path.e();
                // The recorded command list is cast to ArrayList and added with the fill, and
                // builder.b() then yields the finished icon.
                x1.e_2.a(builder, (ArrayList) path.c, fill);
                icon = builder.b();
                // Assigned only after the build has finished, so a later call never sees a
                // half-built icon.
                wa.a = icon;
            }
            k1.q_2 modifierCompanion = k1.t_2.Companion;
            // Emits the icon with null as its second argument and 18 applied through u.h2_2.j,
            // then u.c_2.e with 8, then the pay_open_browser text, in that order.
            g2_2.b(icon, null, u.h2_2.j(modifierCompanion, 18), 0L, composerImpl, 432, 8);
            u.c_2.e(u.h2_2.n(modifierCompanion, 8), composerImpl);
            // The 262142 flag and the zero and null arguments are the same in every plain label
            // call in these classes; only the text changes.
            k5_2.b(v6.n_2.c(composerImpl, R.string.pay_open_browser), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        // Reached only when O returns false: R is called and the body returns without drawing.
        composerImpl.R();
        return z7.e0_2.a;
    }

    public static z7.e0_2 refreshButton(e2_2 Button, w0.m_2 composer, int i) {
        return refreshButton$lambda$4(Button, composer, i);
    }

    /**
     * Uses the same gate and null check as the browser body but draws only the action_refresh
     * text.
     */
    private static final z7.e0_2 refreshButton$lambda$4(e2_2 scope, w0.m_2 composer, int i) {
        scope.getClass();
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 17) != 16)) {
            d1_2 composeLocalSink = w0.s_2.a;
            k5_2.b(v6.n_2.c(composerImpl, R.string.action_refresh), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public static z7.e0_2 backButton(w0.m_2 composer, int i) {
        return backButton$lambda$7(composer, i);
    }

    private static final z7.e0_2 backButton$lambda$7(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        // Bodies without a scope gate on (i & 3) != 2 instead: i = 2 gives (0, false) and goes to
        // R, i = 3 gives (1, true) and draws.
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // The icon comes ready from d9_2.a() instead of being built here, with the action_back
            // string as the second argument and 12 as the last flag.
            g2_2.b(d9_2.a(), v6.n_2.c(composerImpl, R.string.action_back), null, 0L, composerImpl, 0, 12);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.q_2 getLambda$_1890246791$app() {
        return refreshButtonLambda;
    }

    public final p8.q_2 getLambda$_807597222$app() {
        return openBrowserLambda;
    }

    public final p8.p_2 getLambda$1929216743$app() {
        return backButtonLambda;
    }

    public static z7.e0_2 addDevice(w0.m_2 composer, int i) {
        return addDevice$lambda$12(composer, i);
    }

    private static final z7.e0_2 addDevice$lambda$12(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Builds the icon once and caches it for later compositions.
            x1.g_2 icon = s9.a;
            if (icon == null) {
                // Built the same way as the browser icon, from a single outline recorded through
                // q2.h_2.
                x1.e_2 builder = new x1.e_2("Filled.Add", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = x1.h0_2.a;
                r1.y_2.Companion.getClass();
                long color = r1.y_2.b;
                r1.q1_2 fill = new r1.q1_2(color);
                s1_2.Companion.getClass();
                u1_2.Companion.getClass();
                q2.h_2 path = new q2.h_2(16);
                path.o(19.0F, 13.0F);
                path.k(-6.0F);
                path.A(6.0F);
                path.k(-2.0F);
                path.A(-6.0F);
                path.j(5.0F);
                path.A(-2.0F);
                path.k(6.0F);
                path.z(5.0F);
                path.k(2.0F);
                path.A(6.0F);
                path.k(6.0F);
                path.A(2.0F);
                path.e();
                x1.e_2.a(builder, (ArrayList) path.c, fill);
                icon = builder.b();
                s9.a = icon;
            }
            // Like the back icon, passes a string, here checkout_devices_add, as the second
            // argument and 0 and 12 as the last flags.
            g2_2.b(icon, v6.n_2.c(composerImpl, R.string.checkout_devices_add), null, 0L, composerImpl, 0, 12);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.p_2 getLambda$139487237$app() {
        return addDeviceLambda;
    }

    public static z7.e0_2 removeDevice(w0.m_2 composer, int i) {
        return removeDevice$lambda$15(composer, i);
    }

    private static final z7.e0_2 removeDevice$lambda$15(w0.m_2 composer, int i) {
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(i & 1, (i & 3) != 2)) {
            d1_2 composeLocalSink = w0.s_2.a;
            // Builds the icon once and caches it for later compositions.
            x1.g_2 icon = ib.a;
            if (icon == null) {
                x1.e_2 builder = new x1.e_2("Filled.Remove", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillType = x1.h0_2.a;
                r1.y_2.Companion.getClass();
                long color = r1.y_2.b;
                r1.q1_2 fill = new r1.q1_2(color);
                s1_2.Companion.getClass();
                u1_2.Companion.getClass();
                // Here the nodes are added directly as x1 objects to an ArrayList of capacity 32
                // instead of being recorded through q2.h_2, ending with the shared x1.k_2.c node;
                // the list then reaches the builder the same way.
                ArrayList pathNodes = new ArrayList<>(32);
                pathNodes.add(new x1.o_2(19.0F, 13.0F));
                pathNodes.add(new x1.m_2(5.0F));
                pathNodes.add(new x1.a0_2(-2.0F));
                pathNodes.add(new u_2(14.0F));
                pathNodes.add(new x1.a0_2(2.0F));
                pathNodes.add(x1.k_2.c);
                x1.e_2.a(builder, pathNodes, fill);
                icon = builder.b();
                ib.a = icon;
            }
            // Passes the checkout_devices_remove string as the second argument, matching the add
            // icon's call.
            g2_2.b(icon, v6.n_2.c(composerImpl, R.string.checkout_devices_remove), null, 0L, composerImpl, 0, 12);
            return z7.e0_2.a;
        }
        composerImpl.R();
        return z7.e0_2.a;
    }

    public final p8.p_2 getLambda$895315228$app() {
        return removeDeviceLambda;
    }
}

/*
 * Supplies the fixed content of the home screen's buttons and icons. Each static field wraps a
 * content lambda object in an e1.h_2 built with false and a key equal to the number in the field's
 * name, and the getters on INSTANCE hand those fields out. Each public static method with a
 * readable name forwards to one private method. That method tests the changed mask, casts the
 * composer to w0.q_2, and then either emits a string-resource label, an icon from da or x9, or
 * both, or calls R. Every path returns z7.e0_2.a, and no field is reassigned after class
 * initialization.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;

import u.e2_2;

import app.util.da;
import app.util.x9;

import w0.d1_2;

// Holds the composable content lambdas of the home screen, keyed by their group ids.
public final class ComposableSingletons$HomeScreenKt {
    /**
     * The fields are static, so every getter call through this instance returns the same objects.
     */
    public static final ComposableSingletons$HomeScreenKt INSTANCE = new ComposableSingletons$HomeScreenKt();

    /**
     * Names starting with an underscore carry the negative key, so this field is keyed
     * -1663101042. The q_2 fields wrap ScopedContentLambda objects numbered 1 to 7.
     */
    private static p8.q_2 _lambda$_1663101042 = new e1.h_2(new ScopedContentLambda(1), false, -1663101042);

    private static p8.q_2 lambda$797409075 = new e1.h_2(new ScopedContentLambda(2), false, 797409075);

    private static p8.q_2 lambda$605885617 = new e1.h_2(new ScopedContentLambda(3), false, 605885617);

    private static p8.q_2 _lambda$_803627596 = new e1.h_2(new ScopedContentLambda(4), false, -803627596);

    private static p8.q_2 _lambda$_1565475107 = new e1.h_2(new ScopedContentLambda(5), false, -1565475107);

    /**
     * The two p_2 fields wrap ScreenContentLambda objects 18 and 19 and line up by number with the
     * two-argument private methods.
     */
    private static p8.p_2 lambda$1467126848 = new e1.h_2(new ScreenContentLambda(18), false, 1467126848);

    private static p8.q_2 _lambda$_39222603 = new e1.h_2(new ScopedContentLambda(6), false, -39222603);

    private static p8.p_2 _lambda$_1727931593 = new e1.h_2(new ScreenContentLambda(19), false, -1727931593);

    private static p8.q_2 _lambda$_1967692809 = new e1.h_2(new ScopedContentLambda(7), false, -1967692809);

    /**
     * Three-argument forms take the e2_2 scope as their first argument and pass it through
     * unchanged.
     */
    public static z7.e0_2 disconnectButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda_797409075$lambda$0(scope, composer, changed);
    }

    /**
     * Two-argument forms take no scope, so their private bodies test a 2-bit mask instead of 0x11.
     */
    public static z7.e0_2 closeAnnouncementIconContent(w0.m_2 composer, int changed) {
        return lambda_1467126848$lambda$0(composer, changed);
    }

    public static z7.e0_2 cancelIconContent(w0.m_2 composer, int changed) {
        return lambda__1727931593$lambda$0(composer, changed);
    }

    public static z7.e0_2 haveKeyButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda__1663101042$lambda$0(scope, composer, changed);
    }

    public static z7.e0_2 skipTileOfferButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda__803627596$lambda$0(scope, composer, changed);
    }

    public static z7.e0_2 fastestLatencyButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda__1967692809$lambda$0(scope, composer, changed);
    }

    public static z7.e0_2 payButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda_605885617$lambda$0(scope, composer, changed);
    }

    public static z7.e0_2 renewButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda__39222603$lambda$0(scope, composer, changed);
    }

    public static z7.e0_2 addTileOfferButtonContent(e2_2 scope, w0.m_2 composer, int changed) {
        return lambda__1565475107$lambda$0(scope, composer, changed);
    }

    private static final z7.e0_2 lambda_1467126848$lambda$0(w0.m_2 composer, int changed) {
        // Only the bits in 3 are tested: changed = 2 gives false, while 0, 1 or 3 give true. Bit 0
        // alone is passed on to O as flags.
        boolean parametersChanged = (changed & 3) != 2;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        // When O returns true the icon is emitted; otherwise only R is called, and the same unit
        // value is returned either way.
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // The description comes from the announcement_close string, and the modifier is built
            // by u.h2_2.j with 18.
            g2_2.b(da.a(), v6.n_2.c(composerImpl, R.string.announcement_close), u.h2_2.j(k1.t_2.Companion, 18), 0L, composerImpl, 384, 8);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda_605885617$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        // With the scope parameter present, the mask is 0x11: changed = 16 gives false, while 0 or
        // 17 give true, so bits 0 and 4 both count.
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // The label is read through v6.n_2.c from btn_pay. Every other argument before
            // composerImpl is left at null, zero or false, and the same pattern repeats in each
            // text-only body below.
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_pay), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda_797409075$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // The same label call as the pay button, but with the btn_disconnect string.
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_disconnect), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__1565475107$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Uses the tile_offer_add string; its skip counterpart reads tile_offer_skip.
            k5_2.b(v6.n_2.c(composerImpl, R.string.tile_offer_add), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__1663101042$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Uses the key_have_key string.
            k5_2.b(v6.n_2.c(composerImpl, R.string.key_have_key), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__1727931593$lambda$0(w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 3) != 2;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Unlike the close icon, this call passes a null modifier, so no 18 size argument is
            // given.
            g2_2.b(da.a(), v6.n_2.c(composerImpl, R.string.dialog_cancel), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__1967692809$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Three calls run in a fixed order, so the icon comes first, then the u.c_2.e call
            // built with 8, then the label. Reordering them changes the emitted sequence.
            x1.g_2 icon = x9.a();
            // The modifier is held in one local because both the icon modifier and the call given
            // 8 start from k1.t_2.Companion.
            k1.q_2 modifier = k1.t_2.Companion;
            g2_2.b(icon, null, u.h2_2.j(modifier, 18), 0L, composerImpl, 432, 8);
            u.c_2.e(u.h2_2.n(modifier, 8), composerImpl);
            k5_2.b(v6.n_2.c(composerImpl, R.string.home_fastest_choose_latency), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__39222603$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Uses the btn_renew string.
            k5_2.b(v6.n_2.c(composerImpl, R.string.btn_renew), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__803627596$lambda$0(e2_2 scope, w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 0x11) != 16;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // Uses the tile_offer_skip string.
            k5_2.b(v6.n_2.c(composerImpl, R.string.tile_offer_skip), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Each getter returns its static field directly, so the key and lambda stay fixed for the life
     * of the class.
     */
    public final p8.q_2 getLambda$_1565475107$app() {
        return _lambda$_1565475107;
    }

    public final p8.q_2 getLambda$_1663101042$app() {
        return _lambda$_1663101042;
    }

    public final p8.p_2 getLambda$_1727931593$app() {
        return _lambda$_1727931593;
    }

    public final p8.q_2 getLambda$_1967692809$app() {
        return _lambda$_1967692809;
    }

    public final p8.q_2 getLambda$_39222603$app() {
        return _lambda$_39222603;
    }

    public final p8.q_2 getLambda$_803627596$app() {
        return _lambda$_803627596;
    }

    public final p8.p_2 getLambda$1467126848$app() {
        return lambda$1467126848;
    }

    public final p8.q_2 getLambda$605885617$app() {
        return lambda$605885617;
    }

    public final p8.q_2 getLambda$797409075$app() {
        return lambda$797409075;
    }
}

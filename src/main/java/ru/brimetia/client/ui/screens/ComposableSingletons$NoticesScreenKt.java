/*
 * Supplies the notices screen's title text and back icon in the same way as the home screen's
 * content. Two static fields wrap ScreenContentLambda objects 20 and 21 in e1.h_2, keyed by the
 * numbers in their names. Two public static methods forward to private bodies, and instance
 * getters on INSTANCE return the fields.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import s0.g2_2;
import s0.k5_2;

import app.util.d9_2;

import w0.d1_2;

// Holds the composable content lambdas of the notices screen, keyed by their group ids.
public final class ComposableSingletons$NoticesScreenKt {
    public static final ComposableSingletons$NoticesScreenKt INSTANCE = new ComposableSingletons$NoticesScreenKt();

    private static p8.p_2 lambda$614746105 = new e1.h_2(new ScreenContentLambda(20), false, 614746105);

    private static p8.p_2 _lambda$_1934042983 = new e1.h_2(new ScreenContentLambda(21), false, -1934042983);

    public static z7.e0_2 noticesTitleContent(w0.m_2 composer, int changed) {
        return lambda_614746105$lambda$0(composer, changed);
    }

    public static z7.e0_2 backIconContent(w0.m_2 composer, int changed) {
        return lambda__1934042983$lambda$0(composer, changed);
    }

    private static final z7.e0_2 lambda_614746105$lambda$0(w0.m_2 composer, int changed) {
        // changed = 2 gives false, and any other value of the low two bits gives true.
        boolean parametersChanged = (changed & 3) != 2;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // The title text is read from title_notices with every optional argument left at null,
            // zero or false.
            k5_2.b(v6.n_2.c(composerImpl, R.string.title_notices), null, 0L, 0L, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262142);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    private static final z7.e0_2 lambda__1934042983$lambda$0(w0.m_2 composer, int changed) {
        boolean parametersChanged = (changed & 3) != 2;
        int flags = changed & 1;
        w0.q_2 composerImpl = (w0.q_2) composer;
        if (composerImpl.O(flags, parametersChanged)) {
            d1_2 composerState = w0.s_2.a;
            // The back icon comes from d9_2.a() with the action_back string as its description and
            // no modifier.
            g2_2.b(d9_2.a(), v6.n_2.c(composerImpl, R.string.action_back), null, 0L, composerImpl, 0, 12);
        } else {
            composerImpl.R();
        }
        return z7.e0_2.a;
    }

    /**
     * Returns the field keyed -1934042983, which is the same object on every call.
     */
    public final p8.p_2 getLambda$_1934042983$app() {
        return _lambda$_1934042983;
    }

    public final p8.p_2 getLambda$614746105$app() {
        return lambda$614746105;
    }
}

/*
 * One-argument callback holding two captured values and a kind. invoke casts the captured pair and
 * its single argument to the types the chosen branch expects, then forwards them to one screen
 * helper. Any kind of 5 or above reaches the notice-item branch. Captured values that do not match
 * the kind fail with ClassCastException.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import java.util.List;
import java.util.Set;

import ru.brimetia.client.ui.MainViewModel;

import w0.c3_2;

public final class ScreenFunction1 implements p8.l_2 {
    public final Object first;

    public final Object second;

    public final int kind;

    /**
     * The argument order is first value, then kind, then second value.
     */
    public ScreenFunction1(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return GlassHomeMaterialKt.applyShieldSealStyle((n.c_2) first, (ShieldSealState) second, (r1.m0_2) obj);
            case 1:
                return PaymentScreenKt.setStepSelected((CheckoutStep) first, (CheckoutStep) second, (r2.c0_2) obj);
            case 2:
                return AppsScreenKt.excludedAppsDisposable((MainViewModel) first, (Set) second, (w0.h0_2) obj);
            case 3:
                return DirectAppsScreenKt.buildCategorySections((List) first, (w0.a1_2) second, (w.n_2) obj);
            case 4:
                return GlassHomeMaterialKt.updateBackdropState((w0.a1_2) first, (w0.a1_2) second, (h2.z_2) obj);
            default:
                return NoticesScreenKt.populateNoticeItems((c3_2) first, (Context) second, (w.n_2) obj);
        }
    }
}

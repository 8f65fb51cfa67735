/*
 * Three-argument callback holding two captured values and a kind. invoke receives a layout scope,
 * a composer and a boxed int, then forwards them after the two captured values to one screen
 * helper. The captured values are cast per branch, so they must match the kind. For example, kind
 * 4 needs two w0.a1_2 values.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import java.util.List;

import ru.brimetia.client.data.db.SubscriptionEntity;
import ru.brimetia.client.ui.MainViewModel;

import u.e2_2;

import w0.c3_2;

public final class ScreenFunction3 implements p8.q_2 {
    public final Object first;

    public final Object second;

    public final int kind;

    /**
     * The argument order is first value, then kind, then second value.
     */
    public ScreenFunction3(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Any kind of 5 or above reaches subscriptionServers, which expects a SubscriptionEntity
        // and a List.
        switch (kind) {
            case 0:
                return AboutScreenKt.AboutPanels((String) first, (String) second, (u.w1_2) obj, (w0.m_2) obj2, (Integer) obj3);
            case 1:
                return AccountScreenKt.accountScreenHeader((p8.a_2) first, (c3_2) second, (e2_2) obj, (w0.m_2) obj2, (Integer) obj3);
            case 2:
                return AppsScreenKt.clearSelectionButton((MainViewModel) first, (c3_2) second, (e2_2) obj, (w0.m_2) obj2, (Integer) obj3);
            case 3:
                return NoticesScreenKt.noticesListContent((c3_2) first, (Context) second, (u.w1_2) obj, (w0.m_2) obj2, (Integer) obj3);
            case 4:
                return PaymentScreenKt.payButtonContent((w0.a1_2) first, (w0.a1_2) second, (e2_2) obj, (w0.m_2) obj2, (Integer) obj3);
            default:
                return ServersScreenKt.subscriptionServers((SubscriptionEntity) first, (List) second, (w.c_2) obj, (w0.m_2) obj2, (Integer) obj3);
        }
    }
}

/*
 * Holds the inputs for either the update dialog or the home subscription card, and each
 * constructor fixes which one. The AppRelease/UpdateState constructor sets variant 0 and invoke
 * calls UpdateDialogKt.updateDialogLambda. The AccountState/SubscriptionEntity constructor sets
 * variant 1, which the default branch sends to HomeScreenKt.subscriptionCardLambda.
 */
package ru.brimetia.client.ui.components;

import k1.t_2;

import p8.a_2;
import p8.p_2;

import ru.brimetia.client.data.AccountState;
import ru.brimetia.client.data.db.SubscriptionEntity;
import ru.brimetia.client.ui.screens.HomeScreenKt;
import ru.brimetia.client.update.AppRelease;
import ru.brimetia.client.update.UpdateState;

import w0.m_2;

public final class ScreenContentInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final Object first;
    public final Object second;
    public final int number;
    public final a_2 action;
    /**
     * Declared as Object because it is a t_2 for variant 0 and an a_2 for variant 1.
     */
    public final Object third;
    public final int flags;

    /**
     * number comes before action here but after third in the other constructor. The stored fields
     * are the same, and only the order each target receives them in differs.
     */
    public ScreenContentInvoker(AccountState first, SubscriptionEntity second, int number, a_2 action, a_2 third, int flags) {
        this.variant = 1;
        this.first = first;
        this.second = second;
        this.number = number;
        this.action = action;
        this.third = third;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Both constructors fix the variant, so the casts in each branch always match the stored
        // objects.
        switch (this.variant) {
            case 0:
                return UpdateDialogKt.updateDialogLambda((AppRelease) this.first, (UpdateState) this.second, this.action, (t_2) this.third, this.number, this.flags, (m_2) composer, ((Integer) changed).intValue());
            default:
                return HomeScreenKt.subscriptionCardLambda((AccountState) this.first, (SubscriptionEntity) this.second, this.number, this.action, (a_2) this.third, this.flags, (m_2) composer, ((Integer) changed).intValue());
        }
    }

    public ScreenContentInvoker(AppRelease first, UpdateState second, a_2 action, t_2 third, int number, int flags) {
        this.variant = 0;
        this.first = first;
        this.second = second;
        this.action = action;
        this.third = third;
        this.number = number;
        this.flags = flags;
    }
}

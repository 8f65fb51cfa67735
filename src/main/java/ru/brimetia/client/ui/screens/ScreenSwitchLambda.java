/*
 * Holds an item, a second slot that is either a modifier or a callback, and flags, and on invoke
 * renders one of six row builders chosen by kind. These are the payment plan kind row, the account
 * device row, the home row with two actions, the notice row, the server sort row and the servers
 * row. The slots are untyped, so the stored types must match what the branch for that kind casts
 * them to.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import ru.brimetia.client.data.api.DeviceInfo;
import ru.brimetia.client.data.api.Notice;

public final class ScreenSwitchLambda implements Function2 {
    public final int kind;
    public final Object item;
    public final Object modifierOrCallback;
    public final int flags;

    /**
     * Fixes kind to 5 and stores onClick in item and modifier in modifierOrCallback, the reverse
     * of what the field names suggest. The default branch reads them back from the same slots, so
     * the two must stay in step.
     */
    public ScreenSwitchLambda(k1.t_2 modifier,
            Function0 onClick,
            int flags) {
        this.kind = 5;
        this.modifierOrCallback = modifier;
        this.item = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Kinds 0 to 4 have their own cases; 5 and any other value take the default branch.
        switch (this.kind) {
            case 0:
                {
                    CheckoutPlanKind planKind = (CheckoutPlanKind) this.item;
                    k1.t_2 modifier = (k1.t_2) this.modifierOrCallback;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return PaymentScreenKt.rowSixContent(planKind, modifier, this.flags, composer, changed);
                }
            case 1:
                {
                    DeviceInfo device = (DeviceInfo) this.item;
                    Function0 onClick = (Function0) this.modifierOrCallback;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return AccountScreenKt.rowOneContent2(device, onClick, this.flags, composer, changed);
                }
            case 2:
                {
                    Function0 primaryAction = (Function0) this.item;
                    Function0 secondaryAction = (Function0) this.modifierOrCallback;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return HomeScreenKt.rowOneContent(primaryAction, secondaryAction, this.flags, composer, changed);
                }
            case 3:
                {
                    Notice notice = (Notice) this.item;
                    Function0 onClick = (Function0) this.modifierOrCallback;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return NoticesScreenKt.rowFiveContent(notice, onClick, this.flags, composer, changed);
                }
            case 4:
                {
                    ServerSort sort = (ServerSort) this.item;
                    // Unlike the other branches, the callback here is cast to Function1 rather
                    // than Function0, so the stored object must implement the one-argument
                    // interface.
                    Function1 onSelect = (Function1) this.modifierOrCallback;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return ServersScreenKt.rowEightContent(sort, onSelect, this.flags, composer, changed);
                }
            default:
                {
                    k1.t_2 modifier = (k1.t_2) this.modifierOrCallback;
                    Function0 onClick = (Function0) this.item;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return ServersScreenKt.rowZeroContent(modifier, onClick, this.flags, composer, changed);
                }
        }
    }

    /**
     * This general constructor takes its arguments in the order flags, kind, item,
     * modifierOrCallback. Passing kind 5 here requires item to be a Function0 and
     * modifierOrCallback a k1.t_2, matching the other constructor.
     */
    public ScreenSwitchLambda(int flags,
            int kind,
            Object item,
            Object modifierOrCallback) {
        this.kind = kind;
        this.item = item;
        this.modifierOrCallback = modifierOrCallback;
        this.flags = flags;
    }
}

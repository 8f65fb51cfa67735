/*
 * Pairs two untyped captures with a kind and, on invoke, casts them to the types the chosen
 * builder needs. These are an action and a c3_2 for the account row, two actions for the home row,
 * a string and an s0.y0_2 for the selected-server footer label, or two ServerSort values
 * otherwise.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import w0.c3_2;

public final class ScreenDispatchLambda implements Function2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * The constructor order is primary, kind, secondary. A kind that does not match the stored
     * types shows up only as a ClassCastException at invoke time.
     */
    public ScreenDispatchLambda(Object primary,
            int kind,
            Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return AccountScreenKt.rowThreeContent((Function0) this.primary, (c3_2) this.secondary, (w0.m_2) composerArg, (Integer) changedArg);
            case 1:
                return HomeScreenKt.rowTwoContent((Function0) this.primary, (Function0) this.secondary, (w0.m_2) composerArg, (Integer) changedArg);
            case 2:
                return ServersScreenKt.invokeSelectedServerFooterLabelOrThrow((String) this.primary, (s0.y0_2) this.secondary, (w0.m_2) composerArg, (Integer) changedArg);
            default:
                return ServersScreenKt.invokeLabelableOrThrow((ServerSort) this.primary, (ServerSort) this.secondary, (w0.m_2) composerArg, (Integer) changedArg);
        }
    }
}

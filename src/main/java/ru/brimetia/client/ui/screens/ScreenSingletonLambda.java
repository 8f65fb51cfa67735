/*
 * Holds only a kind code and maps a three-argument invoke to one of ten behaviours. Kinds 0 to 7
 * forward to fixed content functions of the servers and settings screens, all taking an e2_2, a
 * composer and an int. Kind 8 and every other value instead treat the arguments as a measure
 * scope, a measurable and constraints. For these, the code measures one child and reports a size
 * reduced by twice a padding, along the width for kind 8 and along the height otherwise.
 */
package ru.brimetia.client.ui.screens;

import h2.i1_2;

import u.e2_2;

public final class ScreenSingletonLambda implements p8.q_2 {

    public final int kind;

    public ScreenSingletonLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ServersScreenKt.pay((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 1:
                return ComposableSingletons$ServersScreenKt.signInLabel((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 2:
                return ComposableSingletons$ServersScreenKt.signIn((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 3:
                return ComposableSingletons$SettingsScreenKt.confirmDoneButton((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 4:
                return ComposableSingletons$SettingsScreenKt.cancelDialogButton((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 5:
                return ComposableSingletons$SettingsScreenKt.doneAction((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 6:
                return ComposableSingletons$SettingsScreenKt.supportControls((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 7:
                return ComposableSingletons$SettingsScreenKt.dialogDoneButton((e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 8:
                {
                    // Shrinks the width by twice the padding and places the child with that padding.
                    h2.w0_2 measureScope = (h2.w0_2) p1;
                    h2.t0_2 measurable = (h2.t0_2) p2;
                    g3.b_2 constraints = (g3.b_2) p3;
                    // The padding comes from measureScope.S applied to t0.b_2.a. That single value
                    // is used for the placement, while its double adjusts the constraints and the
                    // reported width.
                    int padding = measureScope.S(t0.b_2.a);
                    long constraintsValue = constraints.a;
                    int doubledPadding = padding * 2;
                    // The child is measured with constraints derived by g3.c_2.i, with the doubled
                    // padding as its first argument and 0 as its second. Only the horizontal
                    // direction is adjusted in this branch.
                    i1_2 placeable = measurable.e(g3.c_2.i(doubledPadding, 0, constraintsValue));
                    int height = placeable.c;
                    // With a measured child 200 wide and a padding of 8, the reported width is 200
                    // − 16 = 184, while the child itself keeps its 200. The height is passed
                    // through unchanged.
                    int width = placeable.b - doubledPadding;
                    // The placement receives the single padding rather than the doubled one,
                    // together with 1 here where the height branch passes 0. measureScope.X then
                    // gets the computed size and this placement.
                    t0.a_2 placement = new t0.a_2(padding, 1, placeable);
                    return measureScope.X(width, height, a8.f0_2.b, placement);
                }
            default:
                {
                    // Shrinks the height by twice the padding and places the child with that padding.
                    h2.w0_2 measureScope = (h2.w0_2) p1;
                    h2.t0_2 measurable = (h2.t0_2) p2;
                    g3.b_2 constraints = (g3.b_2) p3;
                    // Follows the same steps as kind 8, but the padding is taken from t0.b_2.b and
                    // the doubled value is passed as the second argument to g3.c_2.i.
                    int padding = measureScope.S(t0.b_2.b);
                    long constraintsValue = constraints.a;
                    int doubledPadding = padding * 2;
                    i1_2 placeable = measurable.e(g3.c_2.i(0, doubledPadding, constraintsValue));
                    // Here the height loses the doubled padding: a child 100 high with a padding
                    // of 6 gives 100 − 12 = 88. The width is reported as measured.
                    int height = placeable.c - doubledPadding;
                    int width = placeable.b;
                    t0.a_2 placement = new t0.a_2(padding, 0, placeable);
                    return measureScope.X(width, height, a8.f0_2.b, placement);
                }
        }
    }
}

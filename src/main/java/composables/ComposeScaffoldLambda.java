/*
 * Serves two roles chosen by kind. Kind 0 re-invokes an h_2 with six stored arguments and the
 * incoming w0.m_2, then returns e0_2.a. Kind 1 is a measure-and-place pass: it subcomposes and
 * measures the top bar, snackbar, FAB and bottom bar under the incoming constraints, then derives
 * FAB and snackbar offsets from the bottom edge. It publishes the insets left for the main content
 * into the b4_2 state, measures the main content, and hands every placeable and offset to a z3
 * that places them inside a layout of the full parent size.
 */
package composables;

import a8.f0_2;
import a8.v_2;

import composables.h_2;

import g3.t_2;

import h2.i1_2;
import h2.t0_2;
import h2.z1_2;

import l4.k0_2;

import s0.b4_2;
import s0.c4_2;
import s0.d4_2;
import s0.w1_2;
import s0.z3;

import u.f1_2;
import u.q2_2;
import u.y1_2;

import z7.e0_2;

public final class ComposeScaffoldLambda implements p8.p_2 {
    public final int kind;
    /**
     * Field meaning depends on kind. mainContent holds a Boolean for kind 0 and a p8.p_2 for kind
     * 1. changedFlags holds flags for kind 0 but the FAB position code for kind 1.
     */
    public final Object snackbarContent;
    public final Object bottomBarContent;
    public final Object mainContent;
    public final int changedFlags;
    public final Object fabContent;
    public final Object stateHolder;
    public final Object target;
    public final Object topBarContent;

    public ComposeScaffoldLambda(h_2 mergedComposer, Object topBar, Object snackbar, Boolean hasMainContent, Object fabContent, Object bottomBar, Object stateHolder, int changedFlags) {
        this.kind = 0;
        this.target = mergedComposer;
        this.topBarContent = topBar;
        this.snackbarContent = snackbar;
        this.mainContent = hasMainContent;
        this.fabContent = fabContent;
        this.bottomBarContent = bottomBar;
        this.stateHolder = stateHolder;
        this.changedFlags = changedFlags;
    }

    /**
     * fabPosition is stored in changedFlags, and invoke reads it back as fabSide. The values 0, 2
     * and 3 pick an edge, and any other value centres the FAB.
     */
    public ComposeScaffoldLambda(q2_2 scaffold, p8.p_2 topBar, p8.p_2 snackbar, p8.p_2 fabContent, int fabPosition, p8.p_2 bottomBar, b4_2 stateHolder, p8.p_2 mainContent) {
        this.kind = 1;
        this.target = scaffold;
        this.topBarContent = topBar;
        this.snackbarContent = snackbar;
        this.fabContent = fabContent;
        this.changedFlags = fabPosition;
        this.bottomBarContent = bottomBar;
        this.stateHolder = stateHolder;
        this.mainContent = mainContent;
    }

    @Override
    public final Object invoke(Object firstArg, Object secondArg) {
        if (this.kind != 0) {
            // Measures the top bar, snackbar, FAB, bottom bar and main content, then places them.
            q2_2 scaffold = (q2_2) this.target;
            p8.p_2 topBar = (p8.p_2) this.topBarContent;
            p8.p_2 snackbar = (p8.p_2) this.snackbarContent;
            p8.p_2 fabContent = (p8.p_2) this.fabContent;
            p8.p_2 bottomBar = (p8.p_2) this.bottomBarContent;
            b4_2 stateHolder = (b4_2) this.stateHolder;
            p8.p_2 mainContent = (p8.p_2) this.mainContent;
            z1_2 scope = (z1_2) firstArg;
            long constraints = ((g3.b_2) secondArg).a;
            float fabSpacing = c4_2.a;
            int parentWidth = g3.b_2.h(constraints);
            int parentHeight = g3.b_2.g(constraints);
            long looseConstraints = g3.b_2.a(constraints, 0, 0, 0, 0, 10);
            int insetStart = scaffold.b(scope, scope.getLayoutDirection());
            int insetEnd = scaffold.a(scope, scope.getLayoutDirection());
            int insetBottom = scaffold.d(scope);
            t0_2 layout = (t0_2) v_2.A(scope.e0(d4_2.TopBar, topBar));
            i1_2 topBarPlaceable = layout.e(looseConstraints);
            t0_2 layout1 = (t0_2) v_2.A(scope.e0(d4_2.Snackbar, snackbar));
            // The snackbar and FAB are measured with constraints shrunk by both horizontal insets
            // and the bottom inset. The top bar, bottom bar and main content get the unshrunk
            // loose constraints.
            int horizontalInset = -insetStart - insetEnd;
            int verticalInset = -insetBottom;
            i1_2 snackbarPlaceable = layout1.e(g3.c_2.i(horizontalInset, verticalInset, looseConstraints));
            t0_2 layout2 = (t0_2) v_2.A(scope.e0(d4_2.Fab, fabContent));
            i1_2 fabPlaceable = layout2.e(g3.c_2.i(horizontalInset, verticalInset, looseConstraints));
            int fabSide = this.changedFlags;
            k0_2 fabPosition;
            // A FAB placeable with b and c both zero counts as no FAB. fabPosition stays null, no
            // FAB offset is computed, and the snackbar falls back to the bottom bar or the inset.
            if (fabPlaceable.b == 0 && fabPlaceable.c == 0) {
                fabPosition = null;
            } else {
                int fabHeight = fabPlaceable.c;
                w1_2.Companion.getClass();
                // Horizontal FAB offset depends on the FAB position and the layout direction.
                int fabLeft;
                // Example with parentWidth 1080, FAB b of 168, no insets and 48 px spacing. Side 0
                // in LTR gives 48. Sides 2 or 3 in LTR give 1080 − 48 − 168 = 864. Any other side
                // gives (1080 − 168) / 2 = 456. RTL swaps the two edge results.
                if (fabSide == 0) {
                    if (scope.getLayoutDirection() == t_2.Ltr) {
                        fabLeft = scope.S(fabSpacing) + insetStart;
                    } else {
                        fabLeft = parentWidth - scope.S(fabSpacing) - fabPlaceable.b - insetEnd;
                    }
                } else if (fabSide != 2 && fabSide != 3) {
                    fabLeft = (parentWidth - fabPlaceable.b + insetStart - insetEnd) / 2;
                } else if (scope.getLayoutDirection() != t_2.Ltr) {
                    fabLeft = scope.S(fabSpacing) + insetStart;
                } else {
                    fabLeft = parentWidth - scope.S(fabSpacing) - fabPlaceable.b - insetEnd;
                }
                fabPosition = new k0_2(fabLeft, fabHeight);
            }
            t0_2 layout3 = (t0_2) v_2.A(scope.e0(d4_2.BottomBar, bottomBar));
            i1_2 bottomBarPlaceable = layout3.e(looseConstraints);
            // The bottom bar is measured before the FAB offset is computed because that offset
            // stacks on the bar's height.
            boolean hasBottomBar = (bottomBarPlaceable.b == 0 && bottomBarPlaceable.c == 0) ? false : true;
            Integer fabOffsetFromBottom;
            if (fabPosition != null) {
                int calculateFabPlacement = fabPosition.b;
                int fabOffset;
                int bottomSpacing;
                // With a bottom bar and any side but 3, the FAB sits above the bar plus one
                // spacing; side 3, or no bar, uses spacing plus the bottom inset. Example: FAB
                // height 168, bar 210, spacing 48 gives 210 + 168 + 48 = 426. Without a bar and
                // with inset 0 it gives 48 + 168 = 216.
                if (hasBottomBar) {
                    w1_2.Companion.getClass();
                    if (fabSide != 3) {
                        fabOffset = bottomBarPlaceable.c + calculateFabPlacement;
                        bottomSpacing = scope.S(fabSpacing);
                    } else {
                        fabOffset = scope.S(fabSpacing) + calculateFabPlacement;
                        bottomSpacing = scaffold.d(scope);
                    }
                } else {
                    fabOffset = scope.S(fabSpacing) + calculateFabPlacement;
                    bottomSpacing = scaffold.d(scope);
                }
                fabOffsetFromBottom = bottomSpacing + fabOffset;
            } else {
                fabOffsetFromBottom = null;
            }
            int snackbarHeight = snackbarPlaceable.c;
            int surfaceOffset = 0;
            // A snackbar of zero height leaves surfaceOffset at 0. Otherwise the snackbar is
            // stacked on the FAB offset if there is one, else on the bottom bar height, else on
            // the bottom inset; for example 426 + snackbar height 144 = 570.
            if (snackbarHeight != 0) {
                int calculateOffset;
                if (fabOffsetFromBottom != null) {
                    calculateOffset = fabOffsetFromBottom;
                } else {
                    Integer bottomSnackbarOffset = hasBottomBar ? Integer.valueOf(bottomBarPlaceable.c) : null;
                    calculateOffset = bottomSnackbarOffset != null ? bottomSnackbarOffset.intValue() : scaffold.d(scope);
                }
                surfaceOffset = calculateOffset + snackbarHeight;
            }
            f1_2 location = new f1_2(scaffold, scope);
            // When a bar has no size, its edge of the content insets comes from the f1_2 values
            // instead of from scope.w0 of the bar's c.
            float topBarHeight = (topBarPlaceable.b != 0 || topBarPlaceable.c != 0) ? scope.w0(topBarPlaceable.c) : location.b();
            float bottomBarHeight = !hasBottomBar ? location.a() : scope.w0(bottomBarPlaceable.c);
            y1_2 contentWindowInsets = new y1_2(u.c_2.h(location, scope.getLayoutDirection()), topBarHeight, u.c_2.g(location, scope.getLayoutDirection()), bottomBarHeight);
            // The insets are written before the main content is subcomposed and measured, so the
            // value in place when the main content is measured is this pass's.
            stateHolder.a.setValue(contentWindowInsets);
            t0_2 layout4 = (t0_2) v_2.A(scope.e0(d4_2.MainContent, mainContent));
            i1_2 mainContentPlaceable = layout4.e(looseConstraints);
            z3 placement = new z3(mainContentPlaceable, topBarPlaceable, snackbarPlaceable, parentWidth, scaffold, scope, parentHeight, surfaceOffset, bottomBarPlaceable, fabPosition, fabPlaceable, fabOffsetFromBottom);
            // The layout always takes the full parent width and height, and z3 receives every
            // placeable and offset and does the placing.
            return scope.X(parentWidth, parentHeight, f0_2.b, placement);
        } else {
            h_2 content = (h_2) this.target;
            Boolean hasMainContent = (Boolean) this.mainContent;
            w0.m_2 composer = (w0.m_2) firstArg;
            ((Integer) secondArg).intValue();
            // Kind 0 applies F to the raw flags and only then sets the low bit.
            content.d(this.topBarContent, this.snackbarContent, hasMainContent, this.fabContent, this.bottomBarContent, this.stateHolder, composer, w0.r_2.F(this.changedFlags) | 1);
            return e0_2.a;
        }
    }
}

/*
 * Binds a context and two state holders to one of two no-argument callbacks. Kind 0 runs
 * HomeScreenKt.onHomeNavigate and any other kind runs PermissionsScreenKt.onResumeRefresh, each
 * receiving the same three values in the same order.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

public final class HomePermissionsProvider implements p8.a_2 {

    public final int kind;

    public final Context context;

    public final w0.a1_2 firstState;

    public final w0.a1_2 secondState;

    /**
     * kind is taken last. The two w0.a1_2 arguments keep their order, so firstState always reaches
     * the callee's second parameter and secondState its third; passing them swapped would compile
     * without complaint.
     */
    public HomePermissionsProvider(Context context, w0.a1_2 firstState, w0.a1_2 secondState, int kind) {
        this.kind = kind;
        this.context = context;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    w0.a1_2 firstState = this.firstState;
                    w0.a1_2 secondState = this.secondState;
                    return HomeScreenKt.onHomeNavigate(this.context, firstState, secondState);
                }
            default:
                {
                    w0.a1_2 firstState = this.firstState;
                    w0.a1_2 secondState = this.secondState;
                    return PermissionsScreenKt.onResumeRefresh(this.context, firstState, secondState);
                }
        }
    }
}

/*
 * Zero-argument callback that captures a coroutine scope, a Context and a MainViewModel. invoke
 * passes them to accountScreenModelAction2 for kind 0, or to launchAccountContextAction for any
 * other kind.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.ui.MainViewModel;

public final class ViewModelAction2 implements p8.a_2 {
    public final a9.d0_2 controller;

    public final Context context;

    public final MainViewModel model;

    public final int kind;

    /**
     * The coroutineScope argument is stored in the controller field, and the last argument sets
     * kind.
     */
    public ViewModelAction2(a9.d0_2 coroutineScope, Context context, MainViewModel mainViewModel, int i) {
        this.kind = i;
        this.controller = coroutineScope;
        this.context = context;
        this.model = mainViewModel;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    Context context = this.context;
                    MainViewModel model = this.model;
                    a9.d0_2 coroutineScope = controller;
                    // Both branches pass the scope first, then the context, then the model.
                    return AccountScreenKt.accountScreenModelAction2(coroutineScope, context, model);
                }
            default:
                {
                    Context context = this.context;
                    MainViewModel model = this.model;
                    a9.d0_2 coroutineScope = controller;
                    return AccountScreenKt.launchAccountContextAction(coroutineScope, context, model);
                }
        }
    }
}

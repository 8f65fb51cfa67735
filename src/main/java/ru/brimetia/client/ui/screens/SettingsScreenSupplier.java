/*
 * Turns a settings action into a no-argument function. Invoke passes the view model, scope,
 * snackbar host state and text to setStringList for kind 0 or to applySetting for any other kind,
 * and returns that call's result.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

public final class SettingsScreenSupplier implements Function0 {
    public final int kind;
    public final MainViewModel viewModel;
    public final a9.d0_2 scope;
    public final q4_2 snackbarHostState;
    public final String text;

    /**
     * Kind is the last parameter. Nothing runs at construction; the chosen action only runs when
     * invoke is called, and again on each later call.
     */
    public SettingsScreenSupplier(MainViewModel viewModel,
            a9.d0_2 scope,
            q4_2 snackbarHostState,
            String text,
            int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.scope = scope;
        this.snackbarHostState = snackbarHostState;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt.setStringList(this.viewModel, this.scope, this.snackbarHostState, this.text);
            default:
                return SettingsScreenKt.applySetting(this.viewModel, this.scope, this.snackbarHostState, this.text);
        }
    }
}

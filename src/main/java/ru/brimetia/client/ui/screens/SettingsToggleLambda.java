/*
 * Wraps a settings toggle handler as a one-argument function. It unboxes the boolean value it
 * receives and forwards it, after the view model, scope, snackbar host state and text, to
 * shortSettingsSection for kind 0 or to settingsRow for any other kind.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function1;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

public final class SettingsToggleLambda implements Function1 {
    public final int kind;
    public final MainViewModel viewModel;
    public final a9.d0_2 scope;
    public final q4_2 snackbarHostState;
    public final String text;

    public SettingsToggleLambda(MainViewModel viewModel,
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
    public final Object invoke(Object value) {
        // A null value throws NullPointerException on unboxing and a non-Boolean throws
        // ClassCastException, in both cases before either handler runs.
        boolean checked = (Boolean) value;
        switch (this.kind) {
            case 0:
                return SettingsScreenKt.shortSettingsSection(this.viewModel, this.scope, this.snackbarHostState, this.text, checked);
            default:
                return SettingsScreenKt.settingsRow(this.viewModel, this.scope, this.snackbarHostState, this.text, checked);
        }
    }
}

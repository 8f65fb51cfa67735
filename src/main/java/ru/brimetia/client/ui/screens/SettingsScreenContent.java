/*
 * Captures the view model, callbacks, strings, context, scope, snackbar host state and many state
 * holders used by the settings screen. When invoked as a three-argument function, it hands all of
 * them, followed by the receiver, the composer argument and the changed value, to
 * invokeSettingsContent. The constructor only stores arguments; nothing is read until invoke runs.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import ru.brimetia.client.ui.MainViewModel;

import s0.q4_2;

import w0.c3_2;

public final class SettingsScreenContent implements Function3 {
    public final MainViewModel viewModel;
    public final Function0 onBack;
    /**
     * Nine of the ten c3_2 fields, all except focusState, receive w0.a1_2 constructor arguments
     * without a cast, so w0.a1_2 must be assignable to c3_2. resultState, pendingState,
     * scrollState and confirmState keep the w0.a1_2 type.
     */
    public final c3_2 checkedState;
    public final String title;
    public final a9.d0_2 scope;
    public final String key;
    public final c3_2 enabledState;
    public final c3_2 selectedState;
    public final q4_2 snackbarHostState;
    public final c3_2 valueState;
    public final Context context;
    public final c3_2 dialogState;
    public final c3_2 expandedState;
    public final c3_2 loadingState;
    public final c3_2 errorState;
    public final w0.a1_2 resultState;
    public final w0.a1_2 pendingState;
    public final c3_2 focusState;
    public final w0.a1_2 scrollState;
    public final String subtitle;
    public final String summary;
    public final Function0 onAction;
    public final c3_2 visibleState;
    public final w0.a1_2 confirmState;

    /**
     * There are twenty-four values in field order, and invokeSettingsContent takes them in that
     * same order. A new capture must be inserted at the matching position in the constructor, the
     * field list and the call.
     */
    public SettingsScreenContent(MainViewModel viewModel,
            Function0 onBack,
            w0.a1_2 checkedState,
            String title,
            a9.d0_2 scope,
            String key,
            w0.a1_2 enabledState,
            w0.a1_2 selectedState,
            q4_2 snackbarHostState,
            w0.a1_2 valueState,
            Context context,
            w0.a1_2 dialogState,
            w0.a1_2 expandedState,
            w0.a1_2 loadingState,
            w0.a1_2 errorState,
            w0.a1_2 resultState,
            w0.a1_2 pendingState,
            c3_2 focusState,
            w0.a1_2 scrollState,
            String subtitle,
            String summary,
            Function0 onAction,
            w0.a1_2 visibleState,
            w0.a1_2 confirmState) {
        this.viewModel = viewModel;
        this.onBack = onBack;
        this.checkedState = checkedState;
        this.title = title;
        this.scope = scope;
        this.key = key;
        this.enabledState = enabledState;
        this.selectedState = selectedState;
        this.snackbarHostState = snackbarHostState;
        this.valueState = valueState;
        this.context = context;
        this.dialogState = dialogState;
        this.expandedState = expandedState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.resultState = resultState;
        this.pendingState = pendingState;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.subtitle = subtitle;
        this.summary = summary;
        this.onAction = onAction;
        this.visibleState = visibleState;
        this.confirmState = confirmState;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        u.w1_2 layoutScope = (u.w1_2) receiver;
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        return SettingsScreenKt.invokeSettingsContent(this.viewModel, this.onBack, this.checkedState, this.title, this.scope, this.key, this.enabledState, this.selectedState, this.snackbarHostState, this.valueState, this.context, this.dialogState, this.expandedState, this.loadingState, this.errorState, this.resultState, this.pendingState, this.focusState, this.scrollState, this.subtitle, this.summary, this.onAction, this.visibleState, this.confirmState, layoutScope, composer, changed);
    }
}

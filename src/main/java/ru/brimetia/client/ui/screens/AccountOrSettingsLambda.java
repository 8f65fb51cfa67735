/*
 * Picks one of two screen functions by the kind code fixed at construction. Kind 0 calls
 * AccountScreenKt.accountScreenSection and any other value calls
 * SettingsScreenKt.invokeSettingsScreen, both with the same view model, two actions, flags and the
 * invoke arguments.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.MainViewModel;

public final class AccountOrSettingsLambda implements p8.p_2 {

    public final int kind;

    public final MainViewModel viewModel;

    public final p8.a_2 firstAction;

    public final p8.a_2 secondAction;

    public final int flags;

    /**
     * kind is the last constructor argument even though its field is declared first, so callers
     * must pass it in that final position.
     */
    public AccountOrSettingsLambda(MainViewModel viewModel, p8.a_2 firstAction, p8.a_2 secondAction, int flags, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Both branches cast p1 to w0.m_2 and unbox p2, so a null p2 fails whichever kind is set;
        // negative or unexpected kind values all reach the settings branch.
        switch (this.kind) {
            case 0:
                {
                    w0.m_2 composer = (w0.m_2) p1;
                    int changed = (Integer) p2;
                    return AccountScreenKt.accountScreenSection(this.viewModel, this.firstAction, this.secondAction, this.flags, composer, changed);
                }
            default:
                {
                    w0.m_2 composer = (w0.m_2) p1;
                    int changed = (Integer) p2;
                    return SettingsScreenKt.invokeSettingsScreen(this.viewModel, this.firstAction, this.secondAction, this.flags, composer, changed);
                }
        }
    }
}

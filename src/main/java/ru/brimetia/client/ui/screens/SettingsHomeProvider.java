/*
 * Binds a context and one state holder to a no-argument callback chosen by kind. Kind 0 runs
 * HomeScreenKt.onHomeLinkClick, kind 1 runs SettingsScreenKt.onTileAddClick, and any other value
 * runs SettingsScreenKt.refreshBackgroundState, each given the same two values.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

public final class SettingsHomeProvider implements p8.a_2 {

    public final int kind;

    public final Context context;

    public final w0.a1_2 state;

    public SettingsHomeProvider(Context context, w0.a1_2 state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeScreenKt.onHomeLinkClick(this.context, this.state);
            case 1:
                return SettingsScreenKt.onTileAddClick(this.context, this.state);
            default:
                return SettingsScreenKt.refreshBackgroundState(this.context, this.state);
        }
    }
}

/*
 * Bundles an action and a state holder so that a no-argument invoke can later call one of two
 * screen helpers. Kind 0 selects the account profile-dialog helper, and any other value selects
 * the settings dismiss helper.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenActionPair implements p8.a_2 {

    public final int kind;
    public final p8.a_2 action;
    public final w0.a1_2 state;

    public ScreenActionPair(p8.a_2 action, w0.a1_2 state, int kind) {
        this.kind = kind;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AccountScreenKt.profileDialogAction(this.action, this.state);
            default:
                return SettingsScreenKt.dismissIfNotSending(this.action, this.state);
        }
    }
}

/*
 * Binds a fixed text so that, given an r2.c0_2 receiver, one of three semantics helpers can apply
 * it. Kinds 0 and 1 use home-screen helpers, and any other value uses the servers helper.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenTextAction implements p8.l_2 {

    public final int kind;
    public final String text;

    public ScreenTextAction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (this.kind) {
            case 0:
                return HomeScreenKt.homeTextSemantics(this.text, (r2.c0_2) receiver);
            case 1:
                return HomeScreenKt.homeSecondaryTextSemantics(this.text, (r2.c0_2) receiver);
            default:
                return ServersScreenKt.serversTextSemantics(this.text, (r2.c0_2) receiver);
        }
    }
}

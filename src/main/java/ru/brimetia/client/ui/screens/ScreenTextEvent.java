/*
 * Binds a text and a one-argument callback so that a no-argument invoke runs one of the two
 * account add-device block actions: the name action for kind 0, and the input action otherwise.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenTextEvent implements p8.a_2 {

    public final int kind;
    public final String text;
    public final p8.l_2 callback;

    public ScreenTextEvent(String text, p8.l_2 callback, int kind) {
        this.kind = kind;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AccountScreenKt.addDeviceBlockNameAction(this.text, this.callback);
            default:
                return AccountScreenKt.addDeviceBlockInputAction(this.text, this.callback);
        }
    }
}

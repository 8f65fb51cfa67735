/*
 * Holds a context and a string and, on a no-argument invoke, passes them to HomeScreenKt.openUrl
 * when kind is 0 or to SettingsScreenKt.invokeOpenLink for any other kind, returning that call's
 * result.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

public final class ContextTextProvider implements p8.a_2 {

    public final int kind;

    public final Context context;

    public final String text;

    public ContextTextProvider(int kind, Context context, String text) {
        this.kind = kind;
        this.context = context;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeScreenKt.openUrl(this.context, this.text);
            default:
                return SettingsScreenKt.invokeOpenLink(this.context, this.text);
        }
    }
}

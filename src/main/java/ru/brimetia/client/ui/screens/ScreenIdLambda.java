/*
 * Carries one string and a kind and renders the string through one of four text-based builders.
 * These are the account row (0), the servers row (1), the servers dynamic text (2) or, for any
 * other kind, the settings row.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function2;

public final class ScreenIdLambda implements Function2 {
    public final int kind;
    public final String text;

    /**
     * The caller chooses kind and nothing here checks it, so an unexpected value silently uses the
     * settings row.
     */
    public ScreenIdLambda(String text,
            int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return AccountScreenKt.rowTwoContent(this.text, composer, changed);
            case 1:
                return ServersScreenKt.rowOneContent(this.text, composer, changed);
            case 2:
                return ServersScreenKt.updateTextDynamic(this.text, composer, changed);
            default:
                return SettingsScreenKt.rowSevenContent(this.text, composer, changed);
        }
    }
}

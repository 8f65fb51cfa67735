/*
 * One stored value plus a kind decide how a single argument is applied. Kinds 0 and 1 pass a c3_2
 * and an r1.m0_2 to glass transform helpers. Any other kind passes a stored Context and a String
 * to accountScreenOpenLink.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import w0.c3_2;

public final class ScreenValueAction implements p8.l_2 {

    public final int kind;
    public final Object value;

    /**
     * Kind comes first here. Value must be a c3_2 for kinds 0 and 1 and a Context otherwise, or
     * invoke throws ClassCastException.
     */
    public ScreenValueAction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return GlassHomeMaterialKt.applyPressScale((c3_2) this.value, (r1.m0_2) arg);
            case 1:
                return GlassHomeMaterialKt.applyPowerLensTransform((c3_2) this.value, (r1.m0_2) arg);
            default:
                return AccountScreenKt.accountScreenOpenLink((Context) this.value, (String) arg);
        }
    }
}

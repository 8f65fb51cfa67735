/*
 * Turns on fallback-font line spacing for a StaticLayout.Builder in one static call.
 */
package ru.brimetia.client.update;

import android.text.StaticLayout;

public abstract class LineSpacingCompat {
    public static void enableLineSpacingFallbacks(StaticLayout.Builder builder) {
        builder.setUseLineSpacingFromFallbacks(true);
    }
}

/*
 * Records in a private SharedPreferences file whether onboarding has been completed. markDone
 * writes the flag as true, and shouldShow returns true until that write has happened, so a fresh
 * install, or one with cleared data, shows onboarding.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

public final class Onboarding {

    public static final int $stable = 0;

    private static final String KEY_DONE = "account_onboarding_done";

    private static final String PREFS = "limon_onboarding";

    public static final Onboarding INSTANCE = new Onboarding();

    private Onboarding() {
    }

    public static void markDone(Context context) {
        // Throws NullPointerException on a null context before any preference is touched.
        context.getClass();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DONE, true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following shouldShow already returns false.
        editor.apply();
    }

    public static boolean shouldShow(Context context) {
        context.getClass();
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false);
    }
}

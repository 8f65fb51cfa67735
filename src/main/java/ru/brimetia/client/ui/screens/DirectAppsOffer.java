/*
 * Keeps one boolean in the limon_onboarding preferences. pending reads it and treats a missing
 * value as not handled; markDone stores true and logs how many apps the offer set.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import ru.brimetia.client.util.AppLog;

public final class DirectAppsOffer {
    public static final int $stable = 0;
    private static final String KEY_DONE = "direct_apps_offered_v1";
    private static final String PREFS = "limon_onboarding";

    public static final DirectAppsOffer INSTANCE = new DirectAppsOffer();

    private DirectAppsOffer() {
    }

    // True until the first-start offer has been handled.
    public static boolean pending(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false);
    }

    /**
     * Stores with apply, which writes in the background; count only feeds the log, and a second
     * call just stores true again.
     */
    public static void markDone(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DONE, true);
        editor.apply();
        AppLog.INSTANCE.i("DirectApps", "First-start offer: " + count + " app(s) set to work without VPN");
    }
}

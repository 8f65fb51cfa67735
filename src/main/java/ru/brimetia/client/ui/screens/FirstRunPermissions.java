/*
 * Decides whether the first-start permissions step applies and records when it is finished, using
 * a flag in the same limon_onboarding preferences as DirectAppsOffer under a different key.
 * shouldShow combines the flag with the current background-work and notification state; markDone
 * sets the flag and logs both states.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import ru.brimetia.client.util.AppLog;
import ru.brimetia.client.util.BackgroundWork;

public final class FirstRunPermissions {
    public static final int $stable = 0;
    private static final String KEY_DONE = "permissions_done";
    private static final String PREFS = "limon_onboarding";

    public static final FirstRunPermissions INSTANCE = new FirstRunPermissions();

    private FirstRunPermissions() {
    }

    // Shown on first start unless background work and notifications are both already allowed.
    public static boolean shouldShow(Context context) {
        // Once markDone has run, this is false regardless of permissions. Before that,
        // unrestricted background with notifications off gives true, and both allowed gives false.
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_DONE, false) && (!BackgroundWork.isUnrestricted(context) || !notificationsAllowed(context));
    }

    public static boolean notificationsAllowed(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void markDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DONE, true);
        editor.apply();
        AppLog.INSTANCE.i("Permissions", "First start: background " + (BackgroundWork.isUnrestricted(context) ? "unrestricted" : "optimized") + ", notifications " + (notificationsAllowed(context) ? "on" : "off"));
    }
}

package ru.brimetia.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Background-execution policy: is the app exempt from battery optimizations,
 * and how to take the user to the right place if not.
 */
public final class BackgroundWork {

    public static final BackgroundWork INSTANCE = new BackgroundWork();

    private BackgroundWork() {}

    /** Exempted from battery optimizations = no Doze/standby restrictions for the process. */
    public static boolean isUnrestricted(Context context) {
        PowerManager pm = context.getSystemService(PowerManager.class);
        // Without a PowerManager the app is reported as restricted.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Navigate to the first restriction-removal screen that opens.
     */
    @SuppressLint("BatteryLife")
    public static void openSettings(Context context) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        // Candidate order is meaningful: direct allowlist dialog first (only when still
        // needed), then OS battery-optimization list, then app-details as the stable fallback.
        List<Intent> candidates = new ArrayList<>();
        // The direct allowlist request is offered only while the app is not yet exempt.
        if (!isUnrestricted(context)) {
            candidates.add(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, pkg));
        }
        candidates.add(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        candidates.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg));
        for (Intent intent : candidates) {
            try {
                // NEW_TASK lets this start from a non-Activity context. Catching Throwable covers
                // missing screens and refused launches alike; if every candidate fails, nothing is
                // shown.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return; // one screen is enough
            } catch (Throwable e) {
                // try next
            }
        }
    }
}

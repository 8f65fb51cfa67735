package ru.brimetia.client.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import libv2ray.Libv2ray;

/**
 * One-time native core environment setup:
 * <ul>
 *   <li>copies the bundled geo files into filesDir (again after each app update
 *       or when a copied file is missing or empty);</li>
 *   <li>points the core at that directory via {@code Libv2ray.initCoreEnv}.</li>
 * </ul>
 * <p>Idempotent: safe to call on every connect.</p>
 */
public final class CoreEnv {

    public static final CoreEnv INSTANCE = new CoreEnv();

    private CoreEnv() {}

    private static final String PREFS = "core_env";
    private static final String KEY_GEO_STAMP = "geo_copied_for_update";

    /**
     * Static and volatile so the lock-free first check sees a completed setup from any thread.
     */
    private static volatile boolean ready = false;

    public static void ensure(Context context) {
        // Fast path without locking; the second check inside the lock stops two racing callers
        // from copying twice.
        if (ready) return;
        synchronized (CoreEnv.class) {
            if (ready) return;

            Context appContext = context.getApplicationContext();

            // Re-copy the bundled geo files to filesDir when the app was updated since the
            // last copy (lastUpdateTime changes with each update). When the stamp matches,
            // the installed files must still be non-empty.
            PackageInfo packageInfo;
            try {
                packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // The lookup is for this app's own package; the checked exception is rethrown
                // unwrapped.
                throw sneakyThrow(e);
            }
            long lastUpdate = packageInfo.lastUpdateTime;
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            List<File> geoFiles = new ArrayList<>();
            for (String name : GeoDatabases.INSTANCE.getFILES()) {
                geoFiles.add(new File(appContext.getFilesDir(), name));
            }
            boolean allNonEmpty = true;
            for (File file : geoFiles) {
                // File.length() is 0 for a missing file, so deleted copies are caught too.
                if (file.length() <= 0L) {
                    allNonEmpty = false;
                    break;
                }
            }
            // The default 0 never equals a real install time, so the first run copies.
            boolean upToDate = prefs.getLong(KEY_GEO_STAMP, 0L) == lastUpdate && allNonEmpty;
            if (!upToDate) {
                GeoDatabases.INSTANCE.installBundled$app(appContext);
                SharedPreferences.Editor editor = prefs.edit();
                // The stamp is written only after the copy returns; if the copy throws, the next
                // call retries it.
                editor.putLong(KEY_GEO_STAMP, lastUpdate);
                editor.apply();
            }

            Libv2ray.initCoreEnv(appContext.getFilesDir().getAbsolutePath(), "");

            // Set last: a throw from copying or initCoreEnv leaves ready false, so a later call
            // redoes the whole setup.
            ready = true;
        }
    }

    /** Rethrows a checked exception without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

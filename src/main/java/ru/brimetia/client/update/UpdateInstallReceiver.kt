/*
 * Handles the package installer's status broadcast for an update. A pending-user-action status
 * with a confirmation intent opens the system dialog and returns; any other status, or a dialog
 * that fails to open, goes to AppUpdater.onInstallResult.
 */
package ru.brimetia.client.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Parcelable
import ru.brimetia.client.util.AppLog

/**
 * Result callback for the package installer. On [PackageInstaller.STATUS_PENDING_USER_ACTION] it
 * launches the system confirmation dialog; [AppUpdater.onInstallResult] then surfaces the outcome.
 */
class UpdateInstallReceiver : BroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a status counts as STATUS_FAILURE, so it is reported rather than
        // ignored.
        val status = intent.getIntExtra(
            PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE,
        )
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            val confirm: Intent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(Intent.EXTRA_INTENT) as? Intent
            }
            if (confirm != null) {
                // Strips every URI-grant flag from the intent carried in the broadcast, so
                // starting it passes no URI permissions from this app.
                confirm.flags = confirm.flags and
                    (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                // Needed because a receiver context has no activity task to start into.
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context.startActivity(confirm)
                    return
                } catch (t: Exception) {
                    AppLog.e("AppUpdater", "Cannot open the install confirmation: ${t.message}")
                }
            }
        }
        // The version code falls back to 0 when the broadcast lacks it.
        AppUpdater.onInstallResult(
            intent.getIntExtra(AppUpdater.EXTRA_VERSION_CODE, 0),
            status,
            intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE),
        )
    }
}

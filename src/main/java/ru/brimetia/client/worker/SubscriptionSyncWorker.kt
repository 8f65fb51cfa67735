/*
 * Runs one background pass that refreshes the account and notices, re-imports managed
 * subscriptions, checks for an app update and uploads automatic diagnostics. The companion object
 * schedules this pass through WorkManager, either periodically or once, and both require a
 * connected network. The periodic schedule stores its last interval in shared preferences so that
 * a repeat call with the same interval leaves the queued work alone. Notifications are posted for
 * new subscription announcements and for a release found in the remote config.
 */
package ru.brimetia.client.worker

import android.content.Context
import android.content.Intent
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import kotlinx.coroutines.CancellationException
import ru.brimetia.client.MainActivity
import ru.brimetia.client.R
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.ReportUploader
import ru.brimetia.client.data.SecureTokenStorage
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.update.AppRelease
import ru.brimetia.client.update.AppUpdater
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.Notifications
import java.util.concurrent.TimeUnit

/**
 * Periodic background work: refreshes the account and notices, re-imports managed
 * subscriptions, checks for an app update and uploads automatic diagnostics.
 */
class SubscriptionSyncWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Runs each step in sequence and returns success whatever the sync, update check or upload
     * produce; an exception thrown by any of these calls leaves doWork without reaching the
     * return.
     */
    override suspend fun doWork(): Result {
        // Refresh the account and poll notices before syncing subscriptions.
        val account = AccountRepository.getInstance(applicationContext)
        account.refreshMe()
        account.pollNotices(true)
        syncSubscriptions()
        checkForUpdate()
        // Upload automatic diagnostics according to the remote config.
        val diagnostics = RemoteConfigRepository.getInstance(applicationContext).config.value.diagnostics
        val deviceToken = SecureTokenStorage(applicationContext).deviceToken
        ReportUploader.uploadAutomatic(applicationContext, diagnostics, deviceToken)
        return Result.success()
    }

    /**
     * Refreshes the remote config with the device token and quietly returns if the refresh result
     * holds no value.
     */
    private suspend fun checkForUpdate() {
        val ctx = applicationContext
        val config = RemoteConfigRepository.getInstance(ctx)
            .refresh(SecureTokenStorage(ctx).deviceToken).getOrNull() ?: return
        // A null release ends the check with no notification.
        val release = AppRelease.from(config.update, 26, Endpoints.publicBase()) ?: return
        // A false result from markNotified ends the check before anything is posted.
        if (!AppUpdater.markNotified(ctx, release.versionCode)) return
        // The tap intent opens MainActivity with the show_update extra set to true.
        Notifications.post(
            ctx,
            Notifications.CHANNEL_ANNOUNCEMENTS,
            Notifications.ID_UPDATE,
            ctx.getString(R.string.notification_update_title, release.versionName),
            ctx.getString(R.string.notification_update_text),
            Intent(ctx, MainActivity::class.java).putExtra("show_update", true),
        )
    }

    /** Refreshes every managed subscription; one failure doesn't stop the rest. */
    private suspend fun syncSubscriptions() {
        val repository = SubscriptionRepository.getInstance(applicationContext)
        val dao = AppDatabase.getInstance(applicationContext).subscriptionDao()
        // Index positions in this filtered list set notification ids, so they follow the order
        // getAll returns.
        val managed = dao.getAll().filter { it.isManaged }

        managed.forEachIndexed { index, entity ->
            try {
                // Success and failure of the import are both handled here, so only thrown
                // exceptions reach the catch blocks.
                repository.importSubscription(entity.url, true).fold(
                    onSuccess = { profile ->
                        AppLog.i(TAG, "Subscription ${entity.id} synced: ${profile.servers.size} servers")
                        if (profile.announce.isNotBlank() && profile.announce != entity.announce) {
                            // Posts only when the new announce text is non-blank and differs from
                            // the stored one; the third managed subscription, for example, posts
                            // under id 2002.
                            Notifications.post(
                                applicationContext,
                                Notifications.CHANNEL_ANNOUNCEMENTS,
                                NOTIFICATION_ID_BASE + index,
                                profile.title.ifBlank { applicationContext.getString(R.string.app_name) },
                                profile.announce,
                            )
                        }
                    },
                    onFailure = { e ->
                        AppLog.w(TAG, "Subscription ${entity.id} sync failed: ${e.message}")
                    },
                )
            } catch (e: CancellationException) {
                // Never swallow cancellation
                AppLog.i(TAG, "Subscription ${entity.id} sync cancelled")
                throw e
            } catch (e: Exception) {
                // An unexpected throw must not stop the remaining subscriptions
                AppLog.e(TAG, "Subscription ${entity.id} sync error", e)
            }
        }
    }

    companion object {
        private const val TAG = "SubscriptionSync"
        const val WORK_NAME = "subscription_periodic_sync"
        /**
         * Each managed subscription's announcement id is this base plus its list index.
         */
        private const val NOTIFICATION_ID_BASE = 2000
        // Last scheduled interval, used to leave an unchanged schedule alone.
        private const val PREFS = "subscription_sync"
        private const val KEY_MINUTES = "minutes"

        /** Schedules (or updates) periodic sync. Uses CONNECTED network constraint. */
        fun schedulePeriodicSync(context: Context, minutes: Long) {
            // Clamps to the 15 to 1440 minute range, so 5 becomes 15 and 2000 becomes 1440.
            val interval = minutes.coerceIn(15L, 24 * 60L)
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // The default of -1 can never equal a clamped interval, so the first call always uses
            // UPDATE.
            val prev = prefs.getLong(KEY_MINUTES, -1L)
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = PeriodicWorkRequest.Builder(SubscriptionSyncWorker::class.java, interval, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            // KEEP leaves the existing schedule when the interval is unchanged;
            // a changed interval updates the queued work.
            val policy = if (prev == interval) ExistingPeriodicWorkPolicy.KEEP else ExistingPeriodicWorkPolicy.UPDATE
            val workManager = WorkManager.getInstance(context)
            workManager.enqueueUniquePeriodicWork(WORK_NAME, policy, request)
            // Notices are polled in doWork, so the separate notices job is cancelled.
            workManager.cancelUniqueWork("notices_periodic")
            // The interval is saved only after enqueueing, so the next call compares against what
            // was actually scheduled.
            prefs.edit().putLong(KEY_MINUTES, interval).apply()
        }

        /** Triggers an immediate one-time sync. */
        fun syncImmediately(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Enqueued without a unique name, so each call adds a separate run that can overlap
            // the periodic one.
            val request = OneTimeWorkRequest.Builder(SubscriptionSyncWorker::class.java)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueue(request)
        }

    }
}

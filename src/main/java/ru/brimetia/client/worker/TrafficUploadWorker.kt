/*
 * Uploads locally stored traffic rows to the backend in batches as a WorkManager job. A run reads
 * the device token, prunes the store for today's UTC date, then repeatedly pulls pending rows,
 * posts them and marks them sent only after a successful post. Each run stops when the store is
 * empty, when a post fails, or after the batch cap. The kind of failure decides whether
 * WorkManager retries, gives up, or treats the run as done. Companion functions enqueue a
 * six-hourly periodic run and a one-off flush, each under its own unique name and requiring a
 * connected network.
 */
package ru.brimetia.client.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.api.APP_VERSION
import ru.brimetia.client.data.api.BackendApiClient
import ru.brimetia.client.data.api.TrafficReportRequest
import ru.brimetia.client.data.api.TrafficUploadException
import ru.brimetia.client.data.api.UnauthorizedException
import ru.brimetia.client.data.traffic.TrafficDateUtils
import ru.brimetia.client.data.traffic.TrafficStore
import ru.brimetia.client.util.AppLog
import java.util.concurrent.TimeUnit

class TrafficUploadWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // A missing or blank token ends the run as success, so WorkManager does not retry it and
        // the rows stay pending.
        val token = AccountRepository.getInstance(applicationContext).deviceToken()
            ?: return Result.success()
        if (token.isBlank()) return Result.success()

        val store = TrafficStore.getInstance(applicationContext)
        val today = TrafficDateUtils.todayUtc()
        store.prune(today)

        val client = BackendApiClient()
        var totalSent = 0
        val datesTouched = mutableSetOf<String>()

        // With 20 batches of up to 500 rows, one run sends at most 10,000 rows. Anything left
        // waits for the next run, since hitting the cap still ends as success.
        repeat(MAX_BATCHES_PER_RUN) {
            val batch = store.getPendingItems(today, 500)
            if (batch.isEmpty()) {
                logDone(totalSent, datesTouched)
                return Result.success()
            }

            val result = client.postTraffic(
                token,
                TrafficReportRequest(APP_VERSION, batch),
            )
            // Rows are marked sent only inside onSuccess, so a failed post leaves that batch
            // pending to be read again later. The set counts distinct days: 700 rows spread over 2
            // days log as "sent 700 rows (2 days)".
            result.onSuccess {
                store.markSent(batch)
                totalSent += batch.size
                batch.forEach { datesTouched.add(it.day) }
            }.onFailure { error ->
                logDone(totalSent, datesTouched)
                // Rate limits and server errors are retried; other HTTP errors keep the rows for a later run.
                return when {
                    // Returning failure stops WorkManager from retrying this request.
                    error is UnauthorizedException -> {
                        AppLog.w(TAG, "Traffic: upload failed HTTP 401")
                        Result.failure()
                    }
                    // The when takes the first match, so the 429 and 5xx checks must stay above
                    // the general TrafficUploadException branch. For example, 503 retries, while
                    // 400 falls through and ends as success.
                    error is TrafficUploadException && error.code == 429 -> {
                        AppLog.w(TAG, "Traffic: upload failed HTTP 429")
                        Result.retry()
                    }
                    error is TrafficUploadException && error.code >= 500 -> {
                        AppLog.w(TAG, "Traffic: upload failed HTTP ${error.code}")
                        Result.retry()
                    }
                    error is TrafficUploadException -> {
                        AppLog.w(TAG, "Traffic: upload failed HTTP ${error.code}, kept for later")
                        Result.success()
                    }
                    else -> {
                        AppLog.w(TAG, "Traffic: upload failed (${error::class.java.simpleName})")
                        Result.retry()
                    }
                }
            }
        }

        logDone(totalSent, datesTouched)
        return Result.success()
    }

    /**
     * Called on every exit path, so rows sent before a failed batch are still reported.
     */
    private fun logDone(totalSent: Int, datesTouched: Set<String>) {
        if (totalSent > 0) {
            AppLog.i(TAG, "Traffic: sent $totalSent rows (${datesTouched.size} days)")
        }
    }

    companion object {
        private const val TAG = "TrafficUploadWorker"
        const val WORK_NAME_PERIODIC = "traffic-upload"
        const val WORK_NAME_ONE_OFF = "traffic-upload-flush"
        private const val MAX_BATCHES_PER_RUN = 20

        fun schedule(context: Context) {
            // KEEP leaves an already enqueued periodic job untouched, so calling this repeatedly
            // does not reset its six-hour interval.
            val request = PeriodicWorkRequestBuilder<TrafficUploadWorker>(6, TimeUnit.HOURS)
                .setConstraints(
                    Constraints(
                        requiredNetworkType = NetworkType.CONNECTED,
                        contentUriTriggers = emptySet(),
                    ),
                )
                .build()
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME_PERIODIC,
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }

        /**
         * A flush is enqueued only when the store reports pending rows.
         */
        fun enqueueIfHasPending(context: Context) {
            if (TrafficStore.getInstance(context).hasPendingItems()) {
                enqueueOneOff(context)
            }
        }

        fun enqueueOneOff(context: Context) {
            val request = OneTimeWorkRequestBuilder<TrafficUploadWorker>()
                .setConstraints(
                    Constraints(requiredNetworkType = NetworkType.CONNECTED),
                )
                .build()
            // KEEP ignores this request while a flush with the same name is still enqueued or
            // running.
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME_ONE_OFF,
                ExistingWorkPolicy.KEEP,
                request,
            )
        }
    }
}

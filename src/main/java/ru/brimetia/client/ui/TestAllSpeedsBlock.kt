/*
 * Runs the download speed test as a coroutine body. It waits for any earlier ping job, then asks
 * the subscription repository for the fastest server by download using ServersSpeedProbeService,
 * and publishes (done, total) progress pairs to the model. Progress writes and the final clear
 * happen only while model.speedTest still equals this coroutine's job, so a stale test cannot
 * overwrite a newer one's progress.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.service.ServersSpeedProbeService

class TestAllSpeedsBlock(
    private val ping: Job?,
    private val model: MainViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The job is captured once, so the progress callback and the finally block compare
        // model.speedTest against the same coroutine.
        val job = scope.coroutineContext.job
        try {
            // A running ping finishes before the download test starts.
            ping?.join()
            val repository: SubscriptionRepository = model.subscriptions
            val onProgress: Function2<Int, Int, Unit> = { done, total ->
                if (model.speedTest == job) {
                    model._speedTestProgress.value = done to total
                }
            }
            repository.findFastestByDownload(
                ServersSpeedProbeService::class.java,
                onProgress
            )
        } finally {
            // Only the test that is still current clears the progress.
            if (model.speedTest == job) {
                model._speedTestProgress.value = null
            }
        }
    }
}

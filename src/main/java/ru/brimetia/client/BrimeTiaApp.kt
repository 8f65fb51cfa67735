package ru.brimetia.client

import android.app.Application
import android.os.Build
import androidx.work.Configuration
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.data.endpoints.Endpoints
import ru.brimetia.client.util.AppLog
import ru.brimetia.client.util.CrashHandler
import ru.brimetia.client.worker.SubscriptionSyncWorker
import ru.brimetia.client.worker.TrafficUploadWorker

/**
 * Starts what the rest of the app expects running: logging and the crash handler, the API
 * endpoint routing and the background work. The probe services' own processes skip it; they
 * need only the core. WorkManager starts on first use with the default configuration, also where
 * no startup provider has run.
 */
class BrimeTiaApp : Application(), Configuration.Provider {
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= 28 && getProcessName()?.contains(':') == true) return
        AppLog.init(this)
        CrashHandler.install()
        CrashHandler.logPreviousExits(this)
        Endpoints.init(this)
        // Later changes of the interval come with the remote config.
        SubscriptionSyncWorker.schedulePeriodicSync(this, SettingsRepository.getInstance(this).tuning.value.syncMinutes)
        TrafficUploadWorker.schedule(this)
        TrafficUploadWorker.enqueueIfHasPending(this)
    }
}

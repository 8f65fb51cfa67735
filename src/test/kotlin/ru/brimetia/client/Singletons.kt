package ru.brimetia.client

import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.sync.Mutex
import ru.brimetia.client.data.AccountRepository
import ru.brimetia.client.data.ConnectionTester
import ru.brimetia.client.data.NoticesRepository
import ru.brimetia.client.data.RemoteConfigRepository
import ru.brimetia.client.data.ReportUploader
import ru.brimetia.client.data.SettingsRepository
import ru.brimetia.client.data.SubscriptionRepository
import ru.brimetia.client.data.db.AppDatabase
import ru.brimetia.client.data.traffic.TrafficMeter
import ru.brimetia.client.data.traffic.TrafficStore
import ru.brimetia.client.util.CoreEnv

/**
 * Robolectric keeps static state from test to test in one JVM, so the app's singletons would still
 * hold an earlier test's application, files and account. This drops them; the next getInstance
 * builds each on the current test's application. A connection check that an earlier test's view
 * model started is stopped too.
 */
fun resetSingletons() {
    listOf(
        AccountRepository::class.java to "INSTANCE",
        SubscriptionRepository::class.java to "INSTANCE",
        RemoteConfigRepository::class.java to "INSTANCE",
        NoticesRepository::class.java to "INSTANCE",
        SettingsRepository::class.java to "instance",
        AppDatabase::class.java to "INSTANCE",
        TrafficStore::class.java to "instance",
        TrafficMeter::class.java to "instance",
        CoreEnv::class.java to "ready",
        // Else every later activity's view model gets the first test's application.
        ViewModelProvider.AndroidViewModelFactory::class.java to "_instance",
    ).forEach { (owner, name) ->
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, if (name == "ready") false else null)
    }
    // An automatic report upload whose test ended while it waited for the main looper never
    // releases the uploader's lock, and would hold up every later upload.
    (ReportUploader::class.java.getDeclaredField("mutex").apply { isAccessible = true }.get(null) as Mutex)
        .let { if (it.isLocked) it.unlock() }
    ConnectionTester.reset()
}

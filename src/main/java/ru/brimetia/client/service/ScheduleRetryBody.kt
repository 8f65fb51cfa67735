package ru.brimetia.client.service

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock
import ru.brimetia.client.util.AppLog

internal suspend fun BrimeTiaService.scheduleRetryBody(wait: Long) {
    // The wait happens outside the lock, so a start or stop is not blocked during it.
    delay(wait)
    AppLog.i("BrimeTiaService", "Kill switch: reconnecting, attempt $retryAttempt")
    // Reconnect under the lifecycle lock so it does not race a start or stop.
    lifecycleMutex.withLock { connect(null, settings.autoSwitchServer.value, true) }
}

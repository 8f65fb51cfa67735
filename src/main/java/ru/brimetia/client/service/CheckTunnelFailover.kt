package ru.brimetia.client.service

import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.util.AppLog

/**
 * Tunnel health check came back down. Fail over to the fastest server not yet marked as
 * failed; when no candidate exists, restart the core on the server we already have.
 */
internal suspend fun BrimeTiaService.checkTunnelFailover(
    waited: String,
    current: ServerProfile,
    reason: String
) {
    // Servers in failedServerIds are skipped. A non-null result only gates reading the
    // repository's selected profile.
    val next = repository.selectFastestServer(failedServerIds) { isFailoverEnabled() }
        ?.let { repository.getSelectedServerProfile() }
    if (next != null) {
        failoverTo(next, waited, current)
    } else {
        AppLog.w(
            "BrimeTiaService",
            "Tunnel check ($reason): no healthy server to fail over to, " +
                "restarting ${current.name}"
        )
        restartCore()
    }
}

/** The failover master switch. */
private fun BrimeTiaService.isFailoverEnabled(): Boolean = settings.tunnelCheck.failover

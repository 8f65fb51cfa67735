/*
 * Handles a failed balancer check: fails over to the fastest server not in failedServerIds, or,
 * when none is found, clears the current server's failure mark and failure count.
 */
package ru.brimetia.client.service

import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.util.AppLog

internal suspend fun BrimeTiaService.balancerCheckFailed(
    current: ServerProfile,
    waited: String
) {
    // Only whether the selection is null is used; the candidate is whatever profile the repository
    // then reports as selected.
    val candidate = repository.selectFastestServer(failedServerIds, true, true) { isBalancerFailoverEnabled() }
        ?.let { repository.getSelectedServerProfile() }
    if (candidate == null) {
        failedServerIds.remove(current.id)
        consecutiveCheckFailures = 0
        AppLog.w(
            "BrimeTiaService",
            "Balancer failover: no single server answered, balancer keeps its core"
        )
        return
    }
    VpnConnectionManager.markFailedOver(current.id)
    failoverTo(candidate, waited, current)
}

/**
 * True when both the global failover switch and the dedicated balancer failover switch are on.
 */
private fun BrimeTiaService.isBalancerFailoverEnabled(): Boolean =
    settings.tunnelCheck.let { it.failover && it.balancerFailover }

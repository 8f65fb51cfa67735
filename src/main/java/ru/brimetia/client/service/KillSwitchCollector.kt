/*
 * Collects a Boolean flow and acts only on false values. It takes the service's lifecycle mutex,
 * so reading the current VPN state and then tearing down or closing the interface happen as one
 * step for every caller that uses the same lock. Only Error and Paused states with blocked set are
 * changed; any other state is left as it is.
 */
package ru.brimetia.client.service

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import ru.brimetia.client.R
import ru.brimetia.client.util.AppLog

/**
 * Kill switch turned off.
 *
 * - Blocked error state: tear down into the same error without blocking.
 * - Blocked pause: close the interface, mark the pause as unblocked and refresh the notification.
 */
internal class KillSwitchCollector(private val service: BrimeTiaService) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) return
        service.lifecycleMutex.withLock {
            when (val current = VpnConnectionManager.vpnState.value) {
                is VpnState.Error -> {
                    if (current.blocked) {
                        AppLog.i("BrimeTiaService", "Kill switch off: traffic unblocked")
                        service.teardown(VpnState.Error(current.message))
                    }
                }

                is VpnState.Paused -> {
                    if (current.blocked) {
                        AppLog.i("BrimeTiaService", "Kill switch off: traffic unblocked")
                        service.closeInterface()
                        // Clearing blocked after closing the interface means a repeated false
                        // emission finds blocked false and does nothing.
                        VpnConnectionManager.updateState(current.copy(blocked = false))
                        service.updateNotification(
                            service.getString(R.string.status_paused),
                            current.serverName,
                            0,
                            0,
                        )
                    }
                }

                else -> Unit
            }
        }
    }
}

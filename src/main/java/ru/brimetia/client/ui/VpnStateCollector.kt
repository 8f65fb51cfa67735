/*
 * Reacts to VPN state changes: a new connection resets the connection tester and schedules a quick
 * test, while leaving the connected state clears the remembered session and resets the tester if
 * the last finished test ran via the VPN. lastConnectedAt, shared by reference, holds the
 * connectedAt value already handled, so repeated Connected emissions for one session trigger
 * nothing.
 */
package ru.brimetia.client.ui

import android.os.SystemClock
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import ru.brimetia.client.data.ConnectionTestState
import ru.brimetia.client.data.ConnectionTester
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState

internal class VpnStateCollector(
    private val lastConnectedAt: Ref.LongRef,
    private val viewModel: MainViewModel,
) : FlowCollector<VpnState> {
    override suspend fun emit(value: VpnState) {
        when (value) {
            is VpnState.Connected -> if (value.connectedAt != lastConnectedAt.element) {
                lastConnectedAt.element = value.connectedAt
                ConnectionTester.reset()
                // Balanced connections wait for the configured warm-up before the first test.
                val balanced = VpnConnectionManager.balancerTags.isNotEmpty()
                val delay = if (balanced) {
                    viewModel.settings.tuning.value.tunnelCheck.balancerWarmUpMs
                } else {
                    30_000L
                }
                // The time passed is now plus the delay; for example, without a balancer, a state
                // seen at 100_000 ms of elapsed realtime gives 130_000 ms.
                viewModel.runQuickTest(true, SystemClock.elapsedRealtime() + delay)
            }

            is VpnState.Disconnected, is VpnState.Error, is VpnState.Paused -> {
                // Zero lets the next Connected state count as new, even one carrying the earlier
                // connectedAt.
                lastConnectedAt.element = 0L
                val done = viewModel.testState.value as? ConnectionTestState.Done
                if (done?.result?.viaVpn == true) {
                    ConnectionTester.reset()
                }
            }

            else -> Unit
        }
    }
}

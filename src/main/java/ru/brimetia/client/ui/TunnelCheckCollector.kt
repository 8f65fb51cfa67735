/*
 * Reruns the quick test only when three conditions all hold: the tunnel check passes, the VPN
 * state is Connected, and the last finished test ran via the VPN but reported offline.
 */
package ru.brimetia.client.ui

import kotlinx.coroutines.flow.FlowCollector
import ru.brimetia.client.data.ConnectionTestState
import ru.brimetia.client.service.VpnConnectionManager
import ru.brimetia.client.service.VpnState

// Repeats an offline test result once the tunnel check reports the tunnel as working.
internal class TunnelCheckCollector(
    private val viewModel: MainViewModel,
) : FlowCollector<VpnConnectionManager.TunnelCheck?> {
    override suspend fun emit(value: VpnConnectionManager.TunnelCheck?) {
        // A null check, a failed check or any state other than Connected stops processing here.
        if (value?.ok != true || viewModel.vpnState.value !is VpnState.Connected) {
            return
        }
        val done = viewModel.testState.value as? ConnectionTestState.Done ?: return
        val result = done.result ?: return
        if (result.viaVpn && !result.online) {
            viewModel.runQuickTest()
        }
    }
}

/*
 * Groups the tunnel check, reconnect, ping and sync policies; each section missing from the input
 * decodes to that policy's defaults.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TuningPolicy(
    val tunnel_check: TunnelCheckPolicy = TunnelCheckPolicy(),
    val reconnect: ReconnectPolicy = ReconnectPolicy(),
    val ping: PingPolicy = PingPolicy(),
    val sync: SyncPolicy = SyncPolicy(),
)

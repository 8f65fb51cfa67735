package ru.brimetia.client.service

/**
 * VPN connection state.
 */
sealed class VpnState {
    data object Disconnected : VpnState()

    /**
     * @param detail free-form context for the connection attempt.
     */
    data class Connecting(
        val detail: String = ""
    ) : VpnState()

    /**
     * @param autoSwitchedFrom server the connection was switched away from;
     *   null for normal connects.
     * @param autoSwitchedFromId id of the same server, when known.
     */
    data class Connected(
        val serverName: String,
        val connectedAt: Long = System.currentTimeMillis(),
        val serverId: String? = null,
        val autoSwitchedFrom: String? = null,
        val autoSwitchedFromId: String? = null
    ) : VpnState()

    /**
     * blocked carries the same meaning as the flag on Error, kept while paused.
     */
    data class Paused(
        val serverName: String,
        val blocked: Boolean = false
    ) : VpnState()

    /**
     * @param blocked the failure was a traffic block rather than a dead server.
     */
    data class Error(val message: String, val blocked: Boolean = false) : VpnState()

    /**
     * Connecting counts as active alongside Connected; Paused and Error do not, even though Paused
     * still holds a server name.
     */
    val isActive: Boolean get() = this is Connected || this is Connecting
}

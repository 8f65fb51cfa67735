package ru.brimetia.client.service

/**
 * Copy of [SpeedProbeService] for the speed test of every server, in its own process (see
 * [PROCESS_SUFFIX]), so it never shares a core with the fastest-server search.
 */
class ServersSpeedProbeService : SpeedProbeService() {
    companion object {
        const val PROCESS_SUFFIX = ":serversSpeedProbe"
    }
}

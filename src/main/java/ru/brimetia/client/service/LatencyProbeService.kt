package ru.brimetia.client.service

/**
 * Copy of [SpeedProbeService] meant to run in its own process (see [PROCESS_SUFFIX]).
 */
class LatencyProbeService : SpeedProbeService() {
    companion object {
        /**
         * The leading colon follows Android's naming for app-private processes.
         */
        const val PROCESS_SUFFIX = ":latencyProbe"
    }
}

package ru.brimetia.client.data

import ru.brimetia.client.data.db.DatabaseMappers
import ru.brimetia.client.data.db.ServerEntity
import ru.brimetia.client.domain.AutoSelectEngine
import ru.brimetia.client.service.LatencyProbeService
import ru.brimetia.client.service.SpeedProbeClient
import ru.brimetia.client.util.CoreEnv

private suspend fun SubscriptionRepository.fastestByLatencyBatch(
    timeout: Long,
): ServerEntity? {
    val candidates = probeCandidates()
    // Returning early skips environment setup and probing when there is nothing to measure.
    if (candidates.isEmpty()) return null

    // The environment is prepared before the probe client is created.
    CoreEnv.ensure(context)

    // use closes the probe even if measurement throws; a null result leaves stored pings
    // untouched.
    val latencies = SpeedProbeClient(context, LatencyProbeService::class.java).use { probe ->
        measureBatchLatency(
            probe,
            candidates.map(DatabaseMappers::toDomain),
            settings.routing.value,
            timeout,
        )
    } ?: return null

    // Servers without a measured latency get -2.
    val measured = candidates.mapIndexed { i, entity ->
        entity.copy(pingMs = latencies[i] ?: -2L)
    }

    // Stored before selection, so unmeasured servers keep -2 in the database too.
    database.serverDao().updatePings(measured.associate { it.id to it.pingMs })
    return AutoSelectEngine.selectBestServer(measured)
}

package ru.brimetia.client.data.endpoints

import java.util.concurrent.ConcurrentHashMap

/**
 * Remembers how each endpoint fared: the last one that answered goes first, one that failed within
 * [Failover.PENALTY_MS] goes last, and one that answered within [Failover.VERIFIED_MS] counts as
 * recently worked (no health probe before a non-idempotent request).
 */
class EndpointSelector {

    @Volatile var lastGood: String? = null

    /** Failure time and reason by endpoint id, until the endpoint answers again. */
    private val failed = ConcurrentHashMap<String, Pair<Long, String>>()
    private val worked = ConcurrentHashMap<String, Long>()

    /** The same endpoints: last good first, penalized last, the rest in list order. */
    fun order(endpoints: List<Endpoint>): List<Endpoint> {
        val now = System.currentTimeMillis()
        return endpoints.sortedBy { e ->
            when {
                failed[e.id]?.let { now - it.first < Failover.PENALTY_MS } == true -> 2
                e.id == lastGood -> 0
                else -> 1
            }
        }
    }

    /** Returns whether [id] became the last good endpoint. */
    fun success(id: String): Boolean {
        failed.remove(id)
        worked[id] = System.currentTimeMillis()
        if (lastGood == id) return false
        lastGood = id
        return true
    }

    fun failure(id: String, reason: String) {
        worked.remove(id)
        failed[id] = System.currentTimeMillis() to reason
    }

    fun recentlyWorked(id: String): Boolean =
        worked[id]?.let { System.currentTimeMillis() - it < Failover.VERIFIED_MS } == true

    fun forget(id: String) {
        failed.remove(id)
        worked.remove(id)
    }

    fun failures(): Map<String, Pair<Long, String>> = failed.toMap()
}

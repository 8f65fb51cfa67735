/*
 * Holds accepted and rejected counts from a traffic report; each missing field decodes as zero.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TrafficReportResponse(
    val accepted: Int = 0,
    val rejected: Int = 0,
)

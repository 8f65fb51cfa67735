package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/** Response body for a submitted report. */
@Serializable
data class ReportResponse(
    val report_id: String
)

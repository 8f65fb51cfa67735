package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Request body for submitting a report.
 */
@Serializable
data class ReportRequest(
    val kind: String,
    val comment: String? = null,
    val app_version_name: String,
    val app_version_code: Int,
    val device_model: String,
    val os_version: String,
    val log: String
)

package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/** Тело запроса отчёта о трафике. app_version — версия клиента. */
@Serializable
data class TrafficReportRequest(
    val app_version: String,
    val items: List<TrafficReportItem>,
)

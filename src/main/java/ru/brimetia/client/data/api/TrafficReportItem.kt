package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Одна запись трафика для отчёта на сервер.
 */
@Serializable
data class TrafficReportItem(
    val day: String,
    val entry: String,
    val tag: String,
    val server: String,
    val kind: String,
    val up: Long,
    val down: Long,
)

package ru.brimetia.client.data.endpoints

import kotlinx.serialization.Serializable

// Схема списка точек входа.
@Serializable
data class EndpointList(
    val v: Int,
    val seq: Long,
    val issued_at: String = "",
    val expires_at: String = "",
    val site: String = "",
    val endpoints: List<Endpoint>,
    val mirrors: List<String> = emptyList(),
)

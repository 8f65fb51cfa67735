/*
 * Serializable notice with required id and text_ru; text_en defaults to empty, url to null.
 */
package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    val id: String,
    val text_ru: String,
    val text_en: String = "",
    val url: String? = null,
)

package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Метаданные обновления, которые возвращает API.
 * Все поля опциональны — при отсутствии в источнике берутся значения по умолчанию.
 */
@Serializable
data class UpdateInfo(
    val min_version_code: Int = 0,
    val latest_version_code: Int? = null,
    val latest_version_name: String? = null,
    val apk_url: String? = null,
    val sha256: String? = null,
    val size_bytes: Long? = null,
    val notes_ru: String? = null,
    val notes_en: String? = null,
)

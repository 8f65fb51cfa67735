package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Данные профиля аккаунта: отображаемое имя, Telegram, планируемое число устройств и email.
 * Все поля nullable.
 */
@Serializable
data class Profile(
    val display_name: String? = null,
    val telegram: String? = null,
    val intended_devices: Int? = null,
    val email: String? = null,
)

package ru.brimetia.client.domain.model

/**
 * Подписка: один Subscription — один URL подписки.
 *
 * Пользовательские подписки — обычные Subscription с isManaged=false.
 */
data class Subscription(
    val id: Long = 0L,
    val url: String = "",
    val title: String = "",
    /** Квота трафика и срок действия подписки от панели. null — панель квоту не отдаёт. */
    val userInfo: SubscriptionUserInfo? = null,
    /** Интервал обновления подписки, ч. */
    val updateIntervalHours: Int = 12,
    /** Адрес поддержки; пусто — кнопки нет. */
    val supportUrl: String = "",
    /** Объявление из тела подписки; пусто — баннера нет. */
    val announce: String = "",
    /** Серверы последнего обновления. Кэш для offline-режима. */
    val servers: List<ServerProfile> = emptyList(),
    val updatedAt: Long = System.currentTimeMillis(),
    /** true — управляемая подписка, не редактируется пользователем напрямую. */
    val isManaged: Boolean = false,
)

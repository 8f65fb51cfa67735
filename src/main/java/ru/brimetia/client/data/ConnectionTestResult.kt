package ru.brimetia.client.data

/**
 * Результат ручной проверки канала. `pingMs` = null и [reachable] = false
 * значит endpoint недоступен. Страна — та, что видят удалённые сайты.
 */
data class ConnectionTestResult(
    val viaVpn: Boolean,
    /** null = пинг не получен. */
    val pingMs: Long? = null,
    /** Endpoint ответил, даже без замера пинга. Достижим = есть пинг ИЛИ reachable. */
    val reachable: Boolean = false,
    /** ISO-код видимой снаружи страны; null = не определена. */
    val countryCode: String? = null,
    /** Самопроверка туннеля. null = не проверяли. */
    val tunnelConfirmed: Boolean? = null,
    /** Прямой доступ к RU-ресурсам. null = не проверяли. */
    val ruDirect: Boolean? = null,
    /** Средняя скорость скачивания, байт/сек. null = тест скорости не запускали. */
    val downloadBytesPerSec: Long? = null,
    /** Туннель жив. null = не проверяли. */
    val tunnelAlive: Boolean? = null,
) {
    /** Подключён (по пингу/достижимости). */
    val online: Boolean get() = pingMs != null || reachable
}

package ru.brimetia.client.data.api

import kotlinx.serialization.Serializable

/**
 * Политика сетевого поведения: список тестовых URL, dns-серверы, блок QUIC/IPv6, MTU, уровень лога ядра.
 *
 * Все поля имеют значения по умолчанию, поэтому если приходит только часть полей — остальное
 * подставляет клиент.
 */
@Serializable
data class NetworkPolicy(
    // Тестовые URL для проверки соединения.
    val probe_urls: List<String> = listOf(ru.brimetia.client.domain.model.NetworkOptions.DEFAULT_PROBE_URL),
    val dns_remote: List<String> = listOf("https://1.1.1.1/dns-query", "https://8.8.8.8/dns-query"),
    val dns_ru: String = "https+local://77.88.8.8/dns-query",
    val dns_bootstrap_domains: List<String> = emptyList(),
    val block_quic: Boolean = true,
    val block_ipv6: Boolean = true,
    val mtu: Int = 1420,
    // Уровень логов ядра.
    val core_log_level: String = "warning",
)

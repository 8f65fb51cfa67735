package ru.brimetia.client.domain.model

import java.util.UUID

/**
 * Один сервер: из ссылки (поля протокола и транспорта) или из подписки с полной конфигурацией Xray
 * в [rawLink].
 */
data class ServerProfile(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val protocol: Protocol,
    val serverAddress: String,
    val serverPort: Int,
    val uuid: String = "",
    val password: String = "",
    val security: StreamSecurity = StreamSecurity.NONE,
    val network: NetworkType = NetworkType.TCP,
    val flow: String = "",
    val sni: String = "",
    val fingerprint: String = "",
    val publicKey: String = "",
    val shortId: String = "",
    val spiderX: String = "",
    val path: String = "",
    val host: String = "",
    val serviceName: String = "",
    val mode: String = "",
    val extra: String = "",
    val pinnedPeerCertSha256: String = "",
    val verifyPeerCertByName: String = "",
    val finalmask: String = "",
    val alterId: Int = 0,
    val method: String = "",
    val obfs: String = "",
    val obfsPassword: String = "",
    val rawLink: String = "",
    val subscriptionId: Long? = null,
)

/*
 * Converts between Room rows and domain models in both directions. A server row with a non-JSON
 * share link is rebuilt by parsing that link, so the stored columns serve as a fallback or as
 * overrides. Subscription traffic counters are folded into an optional user-info object when read
 * and flattened back, with zeros for a missing object, when written.
 */
package ru.brimetia.client.data.db

import ru.brimetia.client.domain.model.Protocol
import ru.brimetia.client.domain.model.ServerProfile
import ru.brimetia.client.domain.model.Subscription
import ru.brimetia.client.domain.model.SubscriptionUserInfo
import ru.brimetia.client.parser.ShareLinkParser

object DatabaseMappers {

    fun toDomain(entity: ServerEntity): ServerProfile = with(entity) {
        // Если rawLink не пустой и не JSON, восстанавливаем профиль из ссылки
        if (rawLink.isNotBlank() && !rawLink.trim().startsWith("{")) {
            // If parsing fails, getOrNull gives null and control falls through to the column-based
            // profile. On success the row's id and subscriptionId always replace the parsed ones,
            // and the stored name wins unless it is blank.
            ShareLinkParser.parse(rawLink).getOrNull()?.let { parsed ->
                return parsed.copy(
                    id = this.id,
                    name = if (this.name.isBlank()) parsed.name else this.name,
                    subscriptionId = this.subscriptionId
                )
            }
        }
        
        return ServerProfile(
            id = id,
            name = name,
            protocol = try { Protocol.valueOf(protocol) } catch (e: Exception) { Protocol.VLESS },
            serverAddress = serverAddress,
            serverPort = serverPort,
            rawLink = rawLink,
            subscriptionId = subscriptionId
        )
    }

    /**
     * Ping, selection and sort position are not part of ServerProfile, so the caller supplies
     * them; ping defaults to -1 and profileJson is always written empty.
     */
    fun toEntity(
        profile: ServerProfile,
        subscriptionId: Long? = profile.subscriptionId,
        isSelected: Boolean = false,
        pingMs: Long = -1,
        sortIndex: Int = 0
    ) = with(profile) { ServerEntity(
        id = id,
        subscriptionId = subscriptionId,
        name = name,
        protocol = protocol.name,
        serverAddress = serverAddress,
        serverPort = serverPort,
        rawLink = rawLink,
        pingMs = pingMs,
        isSelected = isSelected,
        profileJson = "",
        sortIndex = sortIndex
    ) }

    fun toDomain(entity: SubscriptionEntity, servers: List<ServerProfile> = emptyList()) = with(entity) { Subscription(
        id = id,
        url = url,
        title = title,
        userInfo = if (totalBytes > 0 || expireTimestamp > 0)
            SubscriptionUserInfo(uploadBytes, downloadBytes, totalBytes, expireTimestamp) else null,
        updateIntervalHours = updateIntervalHours,
        supportUrl = supportUrl,
        announce = announce,
        servers = servers,
        updatedAt = updatedAt,
        isManaged = isManaged
    ) }

    fun toEntity(subscription: Subscription) = with(subscription) { SubscriptionEntity(
        id = id,
        url = url,
        title = title,
        uploadBytes = userInfo?.uploadBytes ?: 0,
        downloadBytes = userInfo?.downloadBytes ?: 0,
        totalBytes = userInfo?.totalBytes ?: 0,
        expireTimestamp = userInfo?.expireTimestamp ?: 0,
        updateIntervalHours = updateIntervalHours,
        supportUrl = supportUrl,
        announce = announce,
        updatedAt = updatedAt,
        isManaged = isManaged
    ) }
}

/*
 * Picks the remote config's announcement for display, returning null when the config has none or
 * its id is in the ignored set.
 */
package ru.brimetia.client.ui

import ru.brimetia.client.data.api.Announcement
import ru.brimetia.client.data.api.RemoteConfig

internal class AnnouncementSelector {
    suspend operator fun invoke(config: RemoteConfig, ignoredIds: Set<String>): Announcement? {
        val announcement = config.announcement
        if (announcement != null && !ignoredIds.contains(announcement.id)) {
            return announcement
        }
        return null
    }
}

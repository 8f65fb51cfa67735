/*
 * Posts the app's notifications on one of three channels. `post` registers the target channel
 * first, then builds a tappable notification whose id also serves as the PendingIntent request
 * code. Any channel id other than subscription or network gets the announcement name and
 * description strings.
 */
package ru.brimetia.client.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.brimetia.client.MainActivity
import ru.brimetia.client.R

/**
 * Central notification helpers. Channels are created lazily and idempotently.
 */
object Notifications {
    const val CHANNEL_SUBSCRIPTION = "limon_vpn_subscription"
    const val CHANNEL_ANNOUNCEMENTS = "limon_vpn_announcements"
    const val CHANNEL_NETWORK = "limon_vpn_network"

    // Notification ids, one per purpose.
    const val ID_EXPIRY = 1901
    const val ID_UPDATE = 1900
    const val ID_REMOTE_COMMAND = 1903
    const val ID_OFFER = 1902
    const val ID_FAILOVER = 1904
    const val ID_NOTICE_BASE = 3000

    private fun ensureChannel(context: Context, manager: NotificationManager, id: String) {
        // Channels only exist from Android 8.0 (O); on older releases NotificationCompat ignores
        // the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val (nameRes, descRes) = when (id) {
            CHANNEL_SUBSCRIPTION -> R.string.notification_channel_subscription to R.string.notification_channel_subscription_desc
            CHANNEL_NETWORK -> R.string.notification_channel_network to R.string.notification_channel_network_desc
            else -> R.string.notification_channel_announcements to R.string.notification_channel_announcements_desc
        }
        val channel = NotificationChannel(id, context.getString(nameRes), NotificationManager.IMPORTANCE_DEFAULT).apply {
            description = context.getString(descRes)
        }
        // Recreating an existing channel is allowed; the system keeps the user's importance
        // settings and only updates the name and description.
        manager.createNotificationChannel(channel)
    }

    /**
     * Post a notification that opens [contentIntent] when tapped.
     */
    fun post(
        context: Context,
        channelId: String,
        id: Int,
        title: String,
        body: String,
        contentIntent: Intent = Intent(context, MainActivity::class.java),
    ) {
        // With no notification service, nothing is posted and no error is raised.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        ensureChannel(context, manager, channelId)
        // `apply` sets the flags on the caller's Intent object itself, replacing any flags it
        // already had.
        val intent = contentIntent.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Using `id` as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes a repost with the same id carry the new intent extras.
        val pending = PendingIntent.getActivity(
            context, id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_limon)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pending)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .build()
        // Posting again with an id that is still shown replaces that notification.
        manager.notify(id, notification)
    }

}

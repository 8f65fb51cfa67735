package ru.brimetia.client.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subscriptions")
data class SubscriptionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val url: String,
    val title: String,
    val uploadBytes: Long,
    val downloadBytes: Long,
    val totalBytes: Long,
    val expireTimestamp: Long,
    val updateIntervalHours: Int,
    val supportUrl: String,
    val announce: String,
    val updatedAt: Long,
    val isManaged: Boolean,
)

package ru.brimetia.client.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "servers",
    foreignKeys = [ForeignKey(
        entity = SubscriptionEntity::class,
        parentColumns = ["id"],
        childColumns = ["subscriptionId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("subscriptionId")],
)
data class ServerEntity(
    @PrimaryKey val id: String,
    val subscriptionId: Long?,
    val name: String,
    val protocol: String,
    val serverAddress: String,
    val serverPort: Int,
    val rawLink: String,
    val pingMs: Long,
    val isSelected: Boolean,
    val profileJson: String,
    val sortIndex: Int,
    val pingedAt: Long = 0,
)

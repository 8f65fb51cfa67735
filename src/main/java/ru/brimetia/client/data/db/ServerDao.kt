/*
 * Room data-access object for the servers table. Reads return rows in a fixed order, inserts
 * replace rows by id, and ping results can be saved one at a time or as a batch in one
 * transaction.
 */
package ru.brimetia.client.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ServerDao {
    /**
     * Servers with a subscription come first, because IS NULL is 0 for them. They are grouped by
     * subscription id, then ordered by sortIndex and name; getAll uses the same order.
     */
    @Query("SELECT * FROM servers ORDER BY subscriptionId IS NULL, subscriptionId, sortIndex, name")
    abstract fun getAllFlow(): Flow<List<ServerEntity>>

    @Query("SELECT * FROM servers ORDER BY subscriptionId IS NULL, subscriptionId, sortIndex, name")
    abstract suspend fun getAll(): List<ServerEntity>

    @Query("SELECT * FROM servers WHERE subscriptionId = :subId ORDER BY sortIndex")
    abstract suspend fun getBySubscriptionId(subId: Long): List<ServerEntity>

    @Query("SELECT * FROM servers WHERE isSelected = 1 LIMIT 1")
    abstract suspend fun getSelectedServer(): ServerEntity?

    @Query("UPDATE servers SET isSelected = (id = :id) WHERE (isSelected = 1 OR id = :id) AND EXISTS (SELECT 1 FROM servers WHERE id = :id)")
    abstract suspend fun select(id: String): Int

    @Query("UPDATE servers SET pingMs = :pingMs, pingedAt = :pingedAt WHERE id = :id")
    abstract suspend fun updatePing(id: String, pingMs: Long, pingedAt: Long = System.currentTimeMillis()): Int

    /**
     * Runs as one transaction so the whole batch commits together with a single shared pingedAt.
     * Ids not in the table match no row and are skipped.
     */
    @Transaction
    open suspend fun updatePings(pings: Map<String, Long>, pingedAt: Long = System.currentTimeMillis()) {
        pings.forEach { (id, pingMs) -> updatePing(id, pingMs, pingedAt) }
    }

    /**
     * On an id conflict, REPLACE deletes the old row and inserts the new one, so every column
     * takes the new entity's value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(servers: List<ServerEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(server: ServerEntity)

    /**
     * The = comparison never matches NULL, so servers without a subscription need deleteOrphans
     * instead.
     */
    @Query("DELETE FROM servers WHERE subscriptionId = :subId")
    abstract suspend fun deleteBySubscriptionId(subId: Long): Int

    @Query("DELETE FROM servers WHERE subscriptionId IS NULL")
    abstract suspend fun deleteOrphans(): Int

}

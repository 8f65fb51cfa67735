package ru.brimetia.client.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import ru.brimetia.client.util.AppLog

@Generated(value = ["androidx.room.RoomProcessor"])
public class SubscriptionDao_Impl(
  __db: RoomDatabase,
) : SubscriptionDao {
  private val __db: RoomDatabase

  private val __updateAdapterOfSubscriptionEntity: EntityDeleteOrUpdateAdapter<SubscriptionEntity>

  private val __upsertAdapterOfSubscriptionEntity: EntityUpsertAdapter<SubscriptionEntity>
  init {
    this.__db = __db
    this.__updateAdapterOfSubscriptionEntity = object : EntityDeleteOrUpdateAdapter<SubscriptionEntity>() {
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `subscriptions` SET `id` = ?,`url` = ?,`title` = ?,`uploadBytes` = ?,`downloadBytes` = ?,`totalBytes` = ?,`expireTimestamp` = ?,`updateIntervalHours` = ?,`supportUrl` = ?,`announce` = ?,`updatedAt` = ?,`isManaged` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SubscriptionEntity) {
        bindSubscription(statement, entity)
        statement.bindLong(13, entity.id)
      }
    }
    this.__upsertAdapterOfSubscriptionEntity = EntityUpsertAdapter<SubscriptionEntity>(object : EntityInsertAdapter<SubscriptionEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `subscriptions` (`id`,`url`,`title`,`uploadBytes`,`downloadBytes`,`totalBytes`,`expireTimestamp`,`updateIntervalHours`,`supportUrl`,`announce`,`updatedAt`,`isManaged`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SubscriptionEntity) {
        bindSubscription(statement, entity)
      }
    }, __updateAdapterOfSubscriptionEntity)
  }

  private fun bindSubscription(statement: SQLiteStatement, entity: SubscriptionEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.url)
    statement.bindText(3, entity.title)
    statement.bindLong(4, entity.uploadBytes)
    statement.bindLong(5, entity.downloadBytes)
    statement.bindLong(6, entity.totalBytes)
    statement.bindLong(7, entity.expireTimestamp)
    statement.bindLong(8, entity.updateIntervalHours.toLong())
    statement.bindText(9, entity.supportUrl)
    statement.bindText(10, entity.announce)
    statement.bindLong(11, entity.updatedAt)
    val _tmp: Int = if (entity.isManaged) 1 else 0
    statement.bindLong(12, _tmp.toLong())
  }

  private fun readSubscriptions(_stmt: SQLiteStatement): MutableList<SubscriptionEntity> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
    val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
    val _columnIndexOfUploadBytes: Int = getColumnIndexOrThrow(_stmt, "uploadBytes")
    val _columnIndexOfDownloadBytes: Int = getColumnIndexOrThrow(_stmt, "downloadBytes")
    val _columnIndexOfTotalBytes: Int = getColumnIndexOrThrow(_stmt, "totalBytes")
    val _columnIndexOfExpireTimestamp: Int = getColumnIndexOrThrow(_stmt, "expireTimestamp")
    val _columnIndexOfUpdateIntervalHours: Int = getColumnIndexOrThrow(_stmt, "updateIntervalHours")
    val _columnIndexOfSupportUrl: Int = getColumnIndexOrThrow(_stmt, "supportUrl")
    val _columnIndexOfAnnounce: Int = getColumnIndexOrThrow(_stmt, "announce")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
    val _columnIndexOfIsManaged: Int = getColumnIndexOrThrow(_stmt, "isManaged")
    val _result: MutableList<SubscriptionEntity> = mutableListOf()
    while (_stmt.step()) {
      _result.add(SubscriptionEntity(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfUrl),
          _stmt.getText(_columnIndexOfTitle), _stmt.getLong(_columnIndexOfUploadBytes),
          _stmt.getLong(_columnIndexOfDownloadBytes), _stmt.getLong(_columnIndexOfTotalBytes),
          _stmt.getLong(_columnIndexOfExpireTimestamp), _stmt.getLong(_columnIndexOfUpdateIntervalHours).toInt(),
          _stmt.getText(_columnIndexOfSupportUrl), _stmt.getText(_columnIndexOfAnnounce),
          _stmt.getLong(_columnIndexOfUpdatedAt), _stmt.getLong(_columnIndexOfIsManaged).toInt() != 0))
    }
    return _result
  }

  public override suspend fun insert(entity: SubscriptionEntity): Long = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfSubscriptionEntity.upsertAndReturnId(_connection, entity)
  }

  public override suspend fun update(entity: SubscriptionEntity) {
    performSuspending(__db, false, true) { _connection ->
      __updateAdapterOfSubscriptionEntity.handle(_connection, entity)
    }
  }

  public override fun getAllFlow(): Flow<List<SubscriptionEntity>> {
    val _sql: String = "SELECT * FROM subscriptions ORDER BY id ASC"
    return createFlow(__db, false, arrayOf("subscriptions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readSubscriptions(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SubscriptionEntity> {
    val _sql: String = "SELECT * FROM subscriptions ORDER BY id ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readSubscriptions(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByUrl(url: String): SubscriptionEntity? {
    val _sql: String = "SELECT * FROM subscriptions WHERE url = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, url)
        readSubscriptions(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Long) {
    val _sql: String = "DELETE FROM subscriptions WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllExcept(url: String) {
    val _sql: String = "DELETE FROM subscriptions WHERE url != ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, url)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteManagedExcept(url: String?) {
        val database = __db as AppDatabase
        val subDao = this
        // Only managed subscriptions are removed. Unmanaged ones and the one with this url are
        // kept.
        val managed = subDao.getAll().filter { it.isManaged && it.url != url }
        for (sub in managed) {
            database.serverDao().deleteBySubscriptionId(sub.id)
            subDao.deleteById(sub.id)
        }
        // This runs even when nothing matched.
        database.serverDao().deleteOrphans()
        if (managed.isNotEmpty()) {
            AppLog.i("SubscriptionRepo", "Removed ${managed.size} subscription(s) of the previous account")
        }
  }

  public override suspend fun retainOnlyManaged(url: String?) {
        val database = __db as AppDatabase
        val subscriptionDao = this
        // Unlike deleteManagedExcept, this also removes unmanaged subscriptions. A null url
        // marks every subscription stale.
        val stale = subscriptionDao.getAll().filter { it.url != url }
        stale.forEach { database.serverDao().deleteBySubscriptionId(it.id) }
        // Servers are cleared before the subscription rows are deleted.
        database.serverDao().deleteOrphans()
        subscriptionDao.deleteAllExcept(url ?: "")
        if (stale.isNotEmpty()) {
            AppLog.i("SubscriptionRepo", "Removed ${stale.size} subscription(s) of another account")
        }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

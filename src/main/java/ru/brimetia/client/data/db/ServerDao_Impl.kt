package ru.brimetia.client.data.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "ABSTRACT_PROPERTY_WITH_SETTER", "OVERRIDING_FINAL_MEMBER", "REDUNDANT_OVERRIDE", "EXTENSION_OVERRIDE_APPLICABILITY_ERROR")
@Generated(value = ["androidx.room.RoomProcessor"])
public class ServerDao_Impl(
  __db: RoomDatabase,
) : ServerDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfServerEntity: EntityInsertAdapter<ServerEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfServerEntity = object : EntityInsertAdapter<ServerEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `servers` (`id`,`subscriptionId`,`name`,`protocol`,`serverAddress`,`serverPort`,`rawLink`,`pingMs`,`isSelected`,`profileJson`,`sortIndex`,`pingedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ServerEntity) {
        statement.bindText(1, entity.id)
        val _tmpSubscriptionId: Long? = entity.subscriptionId
        if (_tmpSubscriptionId == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpSubscriptionId)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.protocol)
        statement.bindText(5, entity.serverAddress)
        statement.bindLong(6, entity.serverPort.toLong())
        statement.bindText(7, entity.rawLink)
        statement.bindLong(8, entity.pingMs)
        val _tmp: Int = if (entity.isSelected) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindText(10, entity.profileJson)
        statement.bindLong(11, entity.sortIndex.toLong())
        statement.bindLong(12, entity.pingedAt)
      }
    }
  }

  public override suspend fun insert(server: ServerEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfServerEntity.insert(_connection, server)
  }

  public override suspend fun insertAll(servers: List<ServerEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfServerEntity.insert(_connection, servers)
  }

  public override fun getAllFlow(): Flow<List<ServerEntity>> {
    val _sql: String = "SELECT * FROM servers ORDER BY subscriptionId IS NULL, subscriptionId, sortIndex, name"
    return createFlow(__db, false, arrayOf("servers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfServerAddress: Int = getColumnIndexOrThrow(_stmt, "serverAddress")
        val _columnIndexOfServerPort: Int = getColumnIndexOrThrow(_stmt, "serverPort")
        val _columnIndexOfRawLink: Int = getColumnIndexOrThrow(_stmt, "rawLink")
        val _columnIndexOfPingMs: Int = getColumnIndexOrThrow(_stmt, "pingMs")
        val _columnIndexOfIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
        val _columnIndexOfProfileJson: Int = getColumnIndexOrThrow(_stmt, "profileJson")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfPingedAt: Int = getColumnIndexOrThrow(_stmt, "pingedAt")
        val _result: MutableList<ServerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ServerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubscriptionId: Long?
          if (_stmt.isNull(_columnIndexOfSubscriptionId)) {
            _tmpSubscriptionId = null
          } else {
            _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpServerAddress: String
          _tmpServerAddress = _stmt.getText(_columnIndexOfServerAddress)
          val _tmpServerPort: Int
          _tmpServerPort = _stmt.getLong(_columnIndexOfServerPort).toInt()
          val _tmpRawLink: String
          _tmpRawLink = _stmt.getText(_columnIndexOfRawLink)
          val _tmpPingMs: Long
          _tmpPingMs = _stmt.getLong(_columnIndexOfPingMs)
          val _tmpIsSelected: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelected).toInt()
          _tmpIsSelected = _tmp != 0
          val _tmpProfileJson: String
          _tmpProfileJson = _stmt.getText(_columnIndexOfProfileJson)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpPingedAt: Long
          _tmpPingedAt = _stmt.getLong(_columnIndexOfPingedAt)
          _item = ServerEntity(_tmpId,_tmpSubscriptionId,_tmpName,_tmpProtocol,_tmpServerAddress,_tmpServerPort,_tmpRawLink,_tmpPingMs,_tmpIsSelected,_tmpProfileJson,_tmpSortIndex,_tmpPingedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<ServerEntity> {
    val _sql: String = "SELECT * FROM servers ORDER BY subscriptionId IS NULL, subscriptionId, sortIndex, name"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfServerAddress: Int = getColumnIndexOrThrow(_stmt, "serverAddress")
        val _columnIndexOfServerPort: Int = getColumnIndexOrThrow(_stmt, "serverPort")
        val _columnIndexOfRawLink: Int = getColumnIndexOrThrow(_stmt, "rawLink")
        val _columnIndexOfPingMs: Int = getColumnIndexOrThrow(_stmt, "pingMs")
        val _columnIndexOfIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
        val _columnIndexOfProfileJson: Int = getColumnIndexOrThrow(_stmt, "profileJson")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfPingedAt: Int = getColumnIndexOrThrow(_stmt, "pingedAt")
        val _result: MutableList<ServerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ServerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubscriptionId: Long?
          if (_stmt.isNull(_columnIndexOfSubscriptionId)) {
            _tmpSubscriptionId = null
          } else {
            _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpServerAddress: String
          _tmpServerAddress = _stmt.getText(_columnIndexOfServerAddress)
          val _tmpServerPort: Int
          _tmpServerPort = _stmt.getLong(_columnIndexOfServerPort).toInt()
          val _tmpRawLink: String
          _tmpRawLink = _stmt.getText(_columnIndexOfRawLink)
          val _tmpPingMs: Long
          _tmpPingMs = _stmt.getLong(_columnIndexOfPingMs)
          val _tmpIsSelected: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelected).toInt()
          _tmpIsSelected = _tmp != 0
          val _tmpProfileJson: String
          _tmpProfileJson = _stmt.getText(_columnIndexOfProfileJson)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpPingedAt: Long
          _tmpPingedAt = _stmt.getLong(_columnIndexOfPingedAt)
          _item = ServerEntity(_tmpId,_tmpSubscriptionId,_tmpName,_tmpProtocol,_tmpServerAddress,_tmpServerPort,_tmpRawLink,_tmpPingMs,_tmpIsSelected,_tmpProfileJson,_tmpSortIndex,_tmpPingedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBySubscriptionId(subscriptionId: Long): List<ServerEntity> {
    val _sql: String = "SELECT * FROM servers WHERE subscriptionId = ? ORDER BY sortIndex"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, subscriptionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfServerAddress: Int = getColumnIndexOrThrow(_stmt, "serverAddress")
        val _columnIndexOfServerPort: Int = getColumnIndexOrThrow(_stmt, "serverPort")
        val _columnIndexOfRawLink: Int = getColumnIndexOrThrow(_stmt, "rawLink")
        val _columnIndexOfPingMs: Int = getColumnIndexOrThrow(_stmt, "pingMs")
        val _columnIndexOfIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
        val _columnIndexOfProfileJson: Int = getColumnIndexOrThrow(_stmt, "profileJson")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfPingedAt: Int = getColumnIndexOrThrow(_stmt, "pingedAt")
        val _result: MutableList<ServerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ServerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubscriptionId: Long?
          if (_stmt.isNull(_columnIndexOfSubscriptionId)) {
            _tmpSubscriptionId = null
          } else {
            _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpServerAddress: String
          _tmpServerAddress = _stmt.getText(_columnIndexOfServerAddress)
          val _tmpServerPort: Int
          _tmpServerPort = _stmt.getLong(_columnIndexOfServerPort).toInt()
          val _tmpRawLink: String
          _tmpRawLink = _stmt.getText(_columnIndexOfRawLink)
          val _tmpPingMs: Long
          _tmpPingMs = _stmt.getLong(_columnIndexOfPingMs)
          val _tmpIsSelected: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelected).toInt()
          _tmpIsSelected = _tmp != 0
          val _tmpProfileJson: String
          _tmpProfileJson = _stmt.getText(_columnIndexOfProfileJson)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpPingedAt: Long
          _tmpPingedAt = _stmt.getLong(_columnIndexOfPingedAt)
          _item = ServerEntity(_tmpId,_tmpSubscriptionId,_tmpName,_tmpProtocol,_tmpServerAddress,_tmpServerPort,_tmpRawLink,_tmpPingMs,_tmpIsSelected,_tmpProfileJson,_tmpSortIndex,_tmpPingedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getSelectedServer(): ServerEntity? {
    val _sql: String = "SELECT * FROM servers WHERE isSelected = 1 LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfProtocol: Int = getColumnIndexOrThrow(_stmt, "protocol")
        val _columnIndexOfServerAddress: Int = getColumnIndexOrThrow(_stmt, "serverAddress")
        val _columnIndexOfServerPort: Int = getColumnIndexOrThrow(_stmt, "serverPort")
        val _columnIndexOfRawLink: Int = getColumnIndexOrThrow(_stmt, "rawLink")
        val _columnIndexOfPingMs: Int = getColumnIndexOrThrow(_stmt, "pingMs")
        val _columnIndexOfIsSelected: Int = getColumnIndexOrThrow(_stmt, "isSelected")
        val _columnIndexOfProfileJson: Int = getColumnIndexOrThrow(_stmt, "profileJson")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfPingedAt: Int = getColumnIndexOrThrow(_stmt, "pingedAt")
        val _result: ServerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSubscriptionId: Long?
          if (_stmt.isNull(_columnIndexOfSubscriptionId)) {
            _tmpSubscriptionId = null
          } else {
            _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpProtocol: String
          _tmpProtocol = _stmt.getText(_columnIndexOfProtocol)
          val _tmpServerAddress: String
          _tmpServerAddress = _stmt.getText(_columnIndexOfServerAddress)
          val _tmpServerPort: Int
          _tmpServerPort = _stmt.getLong(_columnIndexOfServerPort).toInt()
          val _tmpRawLink: String
          _tmpRawLink = _stmt.getText(_columnIndexOfRawLink)
          val _tmpPingMs: Long
          _tmpPingMs = _stmt.getLong(_columnIndexOfPingMs)
          val _tmpIsSelected: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSelected).toInt()
          _tmpIsSelected = _tmp != 0
          val _tmpProfileJson: String
          _tmpProfileJson = _stmt.getText(_columnIndexOfProfileJson)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpPingedAt: Long
          _tmpPingedAt = _stmt.getLong(_columnIndexOfPingedAt)
          _result = ServerEntity(_tmpId,_tmpSubscriptionId,_tmpName,_tmpProtocol,_tmpServerAddress,_tmpServerPort,_tmpRawLink,_tmpPingMs,_tmpIsSelected,_tmpProfileJson,_tmpSortIndex,_tmpPingedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun select(id: String): Int {
    // Selects only the given server, and only if a server with that id exists.
    val _sql: String = "UPDATE servers SET isSelected = (id = ?) WHERE (isSelected = 1 OR id = ?) AND EXISTS (SELECT 1 FROM servers WHERE id = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePing(id: String, pingMs: Long, pingedAt: Long): Int {
    val _sql: String = "UPDATE servers SET pingMs = ?, pingedAt = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, pingMs)
        _argIndex = 2
        _stmt.bindLong(_argIndex, pingedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePings(pings: Map<String, Long>, pingedAt: Long): Unit = performInTransactionSuspending(__db) {
    super.updatePings(pings, pingedAt)
  }

  public override suspend fun deleteOrphans(): Int {
    val _sql: String = "DELETE FROM servers WHERE subscriptionId IS NULL"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySubscriptionId(subscriptionId: Long): Int {
    val _sql: String = "DELETE FROM servers WHERE subscriptionId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, subscriptionId)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

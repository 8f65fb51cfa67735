/*
 * Supplies Room with the concrete AppDatabase: an open delegate that creates, drops, opens and
 * checks the two tables, an invalidation tracker over them, and the DAO implementations. When the
 * file is opened, Room uses the delegate's version and identity hash to choose between creating
 * the schema, running migrations or checking it. After migrations, onValidateSchema compares the
 * live layout of each table with the expected one, so a migration that leaves a column or key
 * different stops the open. Each DAO is created lazily once per database instance and runs its
 * queries against this database.
 */
package ru.brimetia.client.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Lazy, so each DAO is built on its first request and the same object is returned after that.
   */
  private val _subscriptionDao: Lazy<SubscriptionDao> = lazy {
    SubscriptionDao_Impl(this)
  }

  private val _serverDao: Lazy<ServerDao> = lazy {
    ServerDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 5 matches the @Database version on AppDatabase. The first hash is the same string
    // that createAllTables stores in room_master_table, so Room can compare the two on later
    // opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5,
        "7146107578ea9863faa4af16135b6f8e", "2ea8a43e0721fe5073060b5a27f28e88") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Boolean fields such as isManaged are stored as INTEGER 0 or 1, which is why the 4 to 5
        // migration filters on isManaged = 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `uploadBytes` INTEGER NOT NULL, `downloadBytes` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `expireTimestamp` INTEGER NOT NULL, `updateIntervalHours` INTEGER NOT NULL, `supportUrl` TEXT NOT NULL, `announce` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `isManaged` INTEGER NOT NULL)")
        // subscriptionId is nullable so a server can exist without a subscription. ON DELETE
        // CASCADE removes a subscription's servers when it is deleted, but only while foreign keys
        // are enabled, which onOpen does.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`id` TEXT NOT NULL, `subscriptionId` INTEGER, `name` TEXT NOT NULL, `protocol` TEXT NOT NULL, `serverAddress` TEXT NOT NULL, `serverPort` INTEGER NOT NULL, `rawLink` TEXT NOT NULL, `pingMs` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `profileJson` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `pingedAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`subscriptionId`) REFERENCES `subscriptions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Index backing lookups and deletes by subscriptionId, including the cascade from
        // subscriptions.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_servers_subscriptionId` ON `servers` (`subscriptionId`)")
        // Keeps the identity hash in a single fixed row, and INSERT OR REPLACE overwrites it
        // rather than adding a second row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7146107578ea9863faa4af16135b6f8e')")
      }

      // Drops only the two entity tables; createAllTables can then rebuild them from scratch.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `subscriptions`")
        connection.execSQL("DROP TABLE IF EXISTS `servers`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign key enforcement off on each new connection, so without this the
        // cascade from subscriptions to servers would not fire.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Starts the tracker from createInvalidationTracker, which lets observable queries such as
        // ServerDao.getAllFlow emit again after writes to either table.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes full-text sync triggers before migrations run. createAllTables makes no
        // full-text tables, so this finds nothing of this schema's own.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds on the connection. The first mismatch returns a false result whose message holds
      // both layouts, and Room treats that as a failed open. Subscriptions are checked first, so
      // if both tables differ only the subscriptions mismatch is reported.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSubscriptions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Column arguments are name, type, not-null, position in the primary key (1 for the sole
        // key column, 0 for all others), default value and origin.
        _columnsSubscriptions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("uploadBytes", TableInfo.Column("uploadBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("downloadBytes", TableInfo.Column("downloadBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("totalBytes", TableInfo.Column("totalBytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("expireTimestamp", TableInfo.Column("expireTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("updateIntervalHours", TableInfo.Column("updateIntervalHours", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("supportUrl", TableInfo.Column("supportUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("announce", TableInfo.Column("announce", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSubscriptions.put("isManaged", TableInfo.Column("isManaged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSubscriptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubscriptions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSubscriptions: TableInfo = TableInfo("subscriptions", _columnsSubscriptions,
            _foreignKeysSubscriptions, _indicesSubscriptions)
        val _existingSubscriptions: TableInfo = TableInfo.read(connection, "subscriptions")
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |subscriptions(ru.brimetia.client.data.db.SubscriptionEntity).
              | Expected:
              |""".trimMargin() + _infoSubscriptions + """
              |
              | Found:
              |""".trimMargin() + _existingSubscriptions)
        }
        val _columnsServers: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsServers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // This is the only column passed false for not-null in either table, matching the nullable
        // subscriptionId in CREATE TABLE.
        _columnsServers.put("subscriptionId", TableInfo.Column("subscriptionId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("protocol", TableInfo.Column("protocol", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("serverAddress", TableInfo.Column("serverAddress", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("serverPort", TableInfo.Column("serverPort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("rawLink", TableInfo.Column("rawLink", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("pingMs", TableInfo.Column("pingMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("isSelected", TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("profileJson", TableInfo.Column("profileJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // A version 3 file passes this check only after MIGRATION_3_4 has added sortIndex and
        // pingedAt as NOT NULL INTEGER.
        _columnsServers.put("sortIndex", TableInfo.Column("sortIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsServers.put("pingedAt", TableInfo.Column("pingedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysServers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns. They must agree with the FOREIGN KEY clause in
        // the servers CREATE TABLE.
        _foreignKeysServers.add(TableInfo.ForeignKey("subscriptions", "CASCADE", "NO ACTION",
            listOf("subscriptionId"), listOf("id")))
        val _indicesServers: MutableSet<TableInfo.Index> = mutableSetOf()
        // Non-unique ascending index whose name must equal the one in the CREATE INDEX statement.
        _indicesServers.add(TableInfo.Index("index_servers_subscriptionId", false,
            listOf("subscriptionId"), listOf("ASC")))
        val _infoServers: TableInfo = TableInfo("servers", _columnsServers, _foreignKeysServers,
            _indicesServers)
        val _existingServers: TableInfo = TableInfo.read(connection, "servers")
        if (!_infoServers.equals(_existingServers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |servers(ru.brimetia.client.data.db.ServerEntity).
              | Expected:
              |""".trimMargin() + _infoServers + """
              |
              | Found:
              |""".trimMargin() + _existingServers)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Writes to the two tables listed here trigger observer updates; both maps are empty because
    // there are no shadow or view tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "subscriptions", "servers")
  }

  public override fun clearAllTables() {
    // Deletes all rows from both tables. The true flag tells Room that the schema has foreign
    // keys.
    super.performClear(true, "subscriptions", "servers")
  }

  /**
   * Maps each DAO class to the type converters it needs, taken from that DAO's own list.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SubscriptionDao::class, SubscriptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ServerDao::class, ServerDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because there are no auto-migrations. Upgrades rely only on the migrations and the
   * destructive fallback set in AppDatabase.getInstance.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Overrides the abstract accessors; repeated calls return the same lazily built DAO.
   */
  public override fun subscriptionDao(): SubscriptionDao = _subscriptionDao.value

  public override fun serverDao(): ServerDao = _serverDao.value
}

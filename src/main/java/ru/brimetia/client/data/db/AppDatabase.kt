/*
 * Declares the Room database over the subscriptions and servers tables at schema version 5 and
 * hands out one shared instance per process. getInstance builds it on the first call with the two
 * hand-written migrations, so a version 3 file is upgraded through 4 to 5. Any other version jump
 * with no registered migration path falls back to dropping and recreating the tables, which loses
 * their rows.
 */
package ru.brimetia.client.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [SubscriptionEntity::class, ServerEntity::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun subscriptionDao(): SubscriptionDao
    abstract fun serverDao(): ServerDao

    companion object {
        /**
         * Volatile so that a thread reading this outside the lock sees a fully built instance once
         * another thread has stored it.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        // 4 → 5: удаляем подписки с isManaged = 0, привязанные к ним серверы
        // и серверы без подписки.
        internal val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // This runs before the subscription delete because the subquery needs the
                // isManaged = 0 rows to still exist in order to find their servers.
                db.execSQL("DELETE FROM servers WHERE subscriptionId IS NULL OR subscriptionId IN (SELECT id FROM subscriptions WHERE isManaged = 0)")
                db.execSQL("DELETE FROM subscriptions WHERE isManaged = 0")
            }
        }

        // v3 → v4: добавляем столбцы sortIndex и pingedAt, удаляем таблицу custom_routing_rules.
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The DEFAULT 0 is needed to add a NOT NULL column to a table that already has
                // rows; existing servers get sortIndex 0 and pingedAt 0.
                db.execSQL("ALTER TABLE servers ADD COLUMN sortIndex INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE servers ADD COLUMN pingedAt INTEGER NOT NULL DEFAULT 0")
                db.execSQL("DROP TABLE IF EXISTS custom_routing_rules")
            }
        }

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the second INSTANCE check inside synchronized stops two
            // threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "brimetia.db"
                )
                    .addMigrations(MIGRATION_3_4, MIGRATION_4_5)
                    .fallbackToDestructiveMigration(true)
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}

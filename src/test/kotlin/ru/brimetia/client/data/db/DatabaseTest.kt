/*
 * Checks AppDatabase's Room DAOs on an in-memory database built fresh for each test. It also
 * checks the 4-to-5 migration on a file database written by hand in the version 4 layout. Helper
 * builders fill every entity column with fixed values, so tests vary only id, owner, order,
 * selection, ping, URL, title and managed flag. Cleanup calls that remove several subscriptions
 * and their servers run inside withTransaction.
 */
package ru.brimetia.client.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.room.withTransaction
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var db: AppDatabase
    private val servers get() = db.serverDao()
    private val subs get() = db.subscriptionDao()

    /**
     * The name equals the id and the other columns are fixed; the ping defaults to -1.
     */
    private fun server(id: String, sub: Long?, sort: Int = 0, selected: Boolean = false, ping: Long = -1) =
        ServerEntity(id, sub, id, "VLESS", "host", 443, "", ping, selected, "", sort)

    /**
     * The title defaults to the URL, and subscriptions are managed unless told otherwise.
     */
    private fun sub(id: Long, url: String, managed: Boolean = true, title: String = url) =
        SubscriptionEntity(id, url, title, 0, 0, 0, 0, 12, "", "", 0, managed)

    /**
     * A new in-memory database for each test, so nothing carries over between tests.
     */
    @Before fun open() { db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build() }

    @After fun close() = db.close()

    @Test
    fun serverListsSelectionPingsAndDeletes() = runBlocking {
        subs.insert(sub(1, "a")); subs.insert(sub(2, "b"))
        servers.insertAll(listOf(server("orphan", null), server("b1", 2), server("a2", 1, sort = 2),
            server("a1", 1, sort = 1, selected = true)))
        // Insert order differs from the expected order: a1 and a2 (sort 1 and 2), then b1, then
        // the orphan with no subscription.
        assertEquals(listOf("a1", "a2", "b1", "orphan"), servers.getAllFlow().first().map { it.id })
        assertEquals(listOf("a1", "a2"), servers.getBySubscriptionId(1).map { it.id })

        // select changes two rows, which matches clearing a1 and setting b1.
        assertEquals(2, servers.select("b1"))
        // An unknown id changes no rows and leaves b1 selected.
        assertEquals(0, servers.select("missing"))
        assertEquals("b1", servers.getSelectedServer()?.id)

        // Known ids get both the ping and pingedAt; the unknown id is ignored.
        servers.updatePings(mapOf("a1" to 80L, "missing" to 5L), pingedAt = 1_000)
        // a2 was not in the map and keeps -1 and 0.
        assertEquals(listOf(80L to 1_000L, -1L to 0L), servers.getBySubscriptionId(1).map { it.pingMs to it.pingedAt })
        assertEquals(0, servers.updatePing("missing", 5))

        // Removes a1 and a2.
        assertEquals(2, servers.deleteBySubscriptionId(1))
        // Only the server with no subscription goes; b1 stays because subscription 2 still exists.
        assertEquals(1, servers.deleteOrphans())
        assertEquals(listOf("b1"), servers.getAll().map { it.id })
    }

    @Test
    fun subscriptionUpsertKeepsServersAndUrlQueries() = runBlocking {
        // Id 0 lets Room generate the key, which insert returns.
        val id = subs.insert(sub(0, "a"))
        servers.insert(server("a1", id, ping = 42))
        // Inserting the same id again returns -1, yet the title changes and the server keeps its
        // ping 42, so the existing row is updated without its servers being removed.
        assertEquals(-1L, subs.insert(sub(id, "a", title = "renamed")))
        assertEquals("renamed", subs.getByUrl("a")?.title)
        assertEquals(listOf(42L), servers.getBySubscriptionId(id).map { it.pingMs })

        subs.insert(sub(0, "b"))
        assertEquals(listOf("a", "b"), subs.getAllFlow().first().map { it.url })
        // Keeps only the subscription with URL "b".
        subs.deleteAllExcept("b")
        assertNull(subs.getByUrl("a"))
        assertEquals(listOf("b"), subs.getAll().map { it.url })
    }

    @Test
    fun deleteManagedExceptAndRetainOnlyManaged() = runBlocking {
        subs.insert(sub(1, "keep")); subs.insert(sub(2, "old")); subs.insert(sub(3, "own", managed = false))
        servers.insertAll(listOf(server("k", 1), server("o", 2), server("u", 3), server("n", null)))

        // Removes the managed subscriptions other than "keep" together with their servers; the
        // user's unmanaged one stays, and the server with no subscription goes too.
        db.withTransaction { subs.deleteManagedExcept("keep") }
        assertEquals(listOf("keep", "own"), subs.getAll().map { it.url })
        assertEquals(listOf("k", "u"), servers.getAll().map { it.id })

        // Keeps only the managed "keep", so the user's subscription and its server go as well.
        db.withTransaction { subs.retainOnlyManaged("keep") }
        assertEquals(listOf("keep"), subs.getAll().map { it.url })
        assertEquals(listOf("k"), servers.getAll().map { it.id })

        // With null nothing is kept: every subscription and server is removed.
        db.withTransaction { subs.retainOnlyManaged(null) }
        assertEquals(0, subs.getAll().size + servers.getAll().size)
    }

    @Test
    fun migration4to5KeepsManagedSubscriptionsAndTheirServers() = runBlocking {
        // Writes, with plain SQLite, the file AppDatabase opens, in the version 4 layout.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("brimetia.db").apply { parentFile?.mkdirs() }, null).use { v4 ->
            v4.execSQL("CREATE TABLE `subscriptions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `uploadBytes` INTEGER NOT NULL, `downloadBytes` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `expireTimestamp` INTEGER NOT NULL, `updateIntervalHours` INTEGER NOT NULL, `supportUrl` TEXT NOT NULL, `announce` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `isManaged` INTEGER NOT NULL)")
            v4.execSQL("CREATE TABLE `servers` (`id` TEXT NOT NULL, `subscriptionId` INTEGER, `name` TEXT NOT NULL, `protocol` TEXT NOT NULL, `serverAddress` TEXT NOT NULL, `serverPort` INTEGER NOT NULL, `rawLink` TEXT NOT NULL, `pingMs` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `profileJson` TEXT NOT NULL, `sortIndex` INTEGER NOT NULL, `pingedAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`subscriptionId`) REFERENCES `subscriptions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
            v4.execSQL("CREATE INDEX `index_servers_subscriptionId` ON `servers` (`subscriptionId`)")
            // One managed and one user subscription.
            v4.execSQL("INSERT INTO subscriptions VALUES (1, 'managed', 't', 0, 0, 0, 0, 12, '', '', 0, 1), (2, 'user', 't', 0, 0, 0, 0, 12, '', '', 0, 0)")
            // Server m belongs to the managed subscription and is selected, with ping 70 and
            // pingedAt 5; u belongs to the user's subscription, and n has none.
            v4.execSQL("INSERT INTO servers VALUES ('m', 1, 'm', 'VLESS', 'h', 1, '', 70, 1, '', 0, 5), ('u', 2, 'u', 'VLESS', 'h', 1, '', 1, 0, '', 0, 0), ('n', NULL, 'n', 'VLESS', 'h', 1, '', 1, 0, '', 0, 0)")
            // Setting user_version to 4 makes Room run the migration to 5 on open.
            v4.version = 4
        }
        // Clears the cached instance by reflection so getInstance opens the file just written; it
        // is cleared again in finally so no later caller gets the closed instance.
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        instance.set(null, null)
        val migrated = AppDatabase.getInstance(context)
        try {
            // Only the managed subscription survives.
            assertEquals(listOf("managed"), migrated.subscriptionDao().getAll().map { it.url })
            // m keeps every column and its selection.
            assertEquals(listOf(server("m", 1, selected = true, ping = 70).copy(serverAddress = "h", serverPort = 1, pingedAt = 5)),
                migrated.serverDao().getAll())
        } finally {
            migrated.close()
            instance.set(null, null)
        }
    }
}

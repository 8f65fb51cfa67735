package ru.brimetia.client.data.db;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@androidx.room.Dao()
public abstract interface SubscriptionDao {

    /**
     * Both reads order by id ascending, so the one-shot list and the Flow list come in the same
     * order.
     */
    @androidx.room.Query(value = "SELECT * FROM subscriptions ORDER BY id ASC")
    public abstract java.lang.Object getAll(Continuation<? super java.util.List<SubscriptionEntity>> $completion);

    @androidx.room.Query(value = "SELECT * FROM subscriptions ORDER BY id ASC")
    public abstract Flow<java.util.List<SubscriptionEntity>> getAllFlow();

    /**
     * LIMIT 1 yields at most one row, even if several rows share the url.
     */
    @androidx.room.Query(value = "SELECT * FROM subscriptions WHERE url = :url LIMIT 1")
    public abstract java.lang.Object getByUrl(java.lang.String url, Continuation<? super SubscriptionEntity> $completion);

    /**
     * Upsert: an existing key is updated in place (a REPLACE would delete the row and, through
     * ON DELETE CASCADE, its servers). Gives the new row id, or -1 when a row was updated.
     */
    @androidx.room.Upsert()
    public abstract java.lang.Object insert(ru.brimetia.client.data.db.SubscriptionEntity entity,
            Continuation<? super java.lang.Long> $completion);

    @androidx.room.Update()
    public abstract java.lang.Object update(ru.brimetia.client.data.db.SubscriptionEntity entity,
            Continuation<? super kotlin.Unit> $completion);

    @androidx.room.Query(value = "DELETE FROM subscriptions WHERE id = :id")
    public abstract java.lang.Object deleteById(long id, Continuation<? super kotlin.Unit> $completion);

    /**
     * Rows whose url is NULL are not deleted, since the comparison is not true for NULL. Passing
     * NULL deletes nothing.
     */
    @androidx.room.Query(value = "DELETE FROM subscriptions WHERE url != :url")
    public abstract java.lang.Object deleteAllExcept(java.lang.String url, Continuation<? super kotlin.Unit> $completion);

    /**
     * Managed subscriptions other than url go, with their servers and the servers of none.
     */
    public abstract java.lang.Object deleteManagedExcept(java.lang.String url, Continuation<? super kotlin.Unit> $completion);

    /**
     * Every subscription other than url goes (all of them for null), with their servers and the
     * servers of none.
     */
    public abstract java.lang.Object retainOnlyManaged(java.lang.String url, Continuation<? super kotlin.Unit> $completion);
}

package ru.brimetia.client.data.db;

import coroutines.Continuation;

import flow.Flow;

@androidx.room.Dao()
public abstract interface SubscriptionDao {

    /**
     * Both reads order by id ascending, so the one-shot list and the Flow list come in the same
     * order.
     */
    @androidx.room.Query(value = "SELECT * FROM subscriptions ORDER BY id ASC")
    public abstract java.lang.Object getAll(Continuation $completion);

    @androidx.room.Query(value = "SELECT * FROM subscriptions ORDER BY id ASC")
    public abstract Flow getAllFlow();

    /**
     * LIMIT 1 yields at most one row, even if several rows share the url.
     */
    @androidx.room.Query(value = "SELECT * FROM subscriptions WHERE url = :url LIMIT 1")
    public abstract java.lang.Object getByUrl(java.lang.String url, Continuation $completion);

    /**
     * Room strategy 1 is REPLACE: inserting with an existing key deletes the old row and writes
     * the new one.
     */
    @androidx.room.Insert(onConflict = 1)
    public abstract java.lang.Object insert(ru.brimetia.client.data.db.SubscriptionEntity entity,
            Continuation $completion);

    @androidx.room.Update()
    public abstract java.lang.Object update(ru.brimetia.client.data.db.SubscriptionEntity entity,
            Continuation $completion);

    @androidx.room.Query(value = "DELETE FROM subscriptions WHERE id = :id")
    public abstract java.lang.Object deleteById(long id, Continuation $completion);

    /**
     * Rows whose url is NULL are not deleted, since the comparison is not true for NULL. Passing
     * NULL deletes nothing.
     */
    @androidx.room.Query(value = "DELETE FROM subscriptions WHERE url != :url")
    public abstract java.lang.Object deleteAllExcept(java.lang.String url, Continuation $completion);
}

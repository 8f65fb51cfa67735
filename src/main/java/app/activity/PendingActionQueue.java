/*
 * Holds a lock object and an initially empty pending list, plus a closed flag that starts false.
 * The constructor checks the executor for null.
 */
package app.activity;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class PendingActionQueue {
    public boolean closed;
    public final Object lock;
    public final ArrayList pending;

    public PendingActionQueue(Executor executor, ActivityInitializer activityInitializer) {
        executor.getClass();
        this.lock = new Object();
        this.pending = new ArrayList();
    }
}

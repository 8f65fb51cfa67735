/*
 * A zero-argument callable that builds a DAO over the held database: a SubscriptionDao_Impl for
 * kind 0, a ServerDao_Impl for any other kind. Each invoke constructs a new instance.
 */
package ru.brimetia.client.data.db;

import functions.ComposeFunction0;

public final class AppDatabaseInvoker implements ComposeFunction0 {
    public final int kind;
    public final AppDatabase_Impl database;

    public AppDatabaseInvoker(AppDatabase_Impl appDatabase_Impl, int kind) {
        this.kind = kind;
        this.database = appDatabase_Impl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new SubscriptionDao_Impl(this.database);
            default:
                return new ServerDao_Impl(this.database);
        }
    }
}

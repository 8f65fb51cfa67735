/*
 * Captures a name and two long values, then, given a DbConnection, passes all of them to
 * ServerDao_Impl.updatePingQuery.
 */
package ru.brimetia.client.data.db;

import functions.OneArgFunction;

import sqlite.DbConnection;

public final class ServerDaoInvoker implements OneArgFunction {
    public final long start;
    public final long end;
    public final String name;

    /**
     * The constructor takes the name first, but invoke passes start and end before the name.
     */
    public ServerDaoInvoker(String name, long start, long end) {
        this.start = start;
        this.end = end;
        this.name = name;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = this.name;
        return ServerDao_Impl.updatePingQuery(this.start, this.end, str, (DbConnection) obj);
    }
}

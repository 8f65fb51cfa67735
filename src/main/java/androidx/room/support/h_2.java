/*
 * Maps a selector to one of six forwarding bodies, with nothing captured. Selectors 0 to 4 pass
 * the argument as a Statement to statement helpers. Any other value passes it as a Database to a
 * database helper. The cast throws if the argument is of the other type.
 */
package androidx.room.support;

import functions.OneArgFunction;

import sqlite.Database;
import sqlite.Statement;

public final class h_2 implements OneArgFunction {
    public final int b;

    public h_2(int type) {
        this.b = type;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.b) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.m((Statement) obj);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.c((Statement) obj);
            case 2:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.a((Statement) obj);
            case 3:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.j((Statement) obj);
            case 4:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.e((Statement) obj);
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.a((Database) obj);
        }
    }
}

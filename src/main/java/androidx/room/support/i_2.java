/*
 * Holds two captured objects whose types depend on the selector. Selector 0 means a statement plus
 * a function; any other value means a string plus an argument array. Both pairs are passed with
 * the database to the matching helper.
 */
package androidx.room.support;

import functions.OneArgFunction;

import sqlite.Database;

public final class i_2 implements OneArgFunction {
    public final int b;
    public final Object c;
    public final Object d;

    public i_2(Object first, int type, Object second) {
        this.b = type;
        this.c = first;
        this.d = second;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.b) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.l((AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement) this.c, (OneArgFunction) this.d, (Database) obj);
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.m((String) this.c, (Object[]) this.d, (Database) obj);
        }
    }
}

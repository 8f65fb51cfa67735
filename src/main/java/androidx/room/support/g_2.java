/*
 * Dispatches on the selector to one of three bodies, each given the captured boolean. One is a
 * database call; the other two are onboarding lookups that take the Integer argument as an index.
 */
package androidx.room.support;

import functions.OneArgFunction;

import ru.brimetia.client.ui.screens.OnboardingScreenKt;

import sqlite.Database;

public final class g_2 implements OneArgFunction {
    public final int b;
    public final boolean c;

    /**
     * Unlike the sibling classes, this constructor takes the flag before the selector.
     */
    public g_2(boolean flag, int type) {
        this.b = type;
        this.c = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        int type = this.b;
        boolean flag = this.c;
        switch (type) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.t(flag, (Database) obj);
            case 1:
                return OnboardingScreenKt.pageForIndex((Integer) obj, flag);
            default:
                return OnboardingScreenKt.stepForIndex((Integer) obj, flag);
        }
    }
}

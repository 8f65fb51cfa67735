/*
 * Wraps eleven bodies in one one-argument function object. The int picks the body, and the
 * captured long is passed to it together with the call argument. Most bodies forward to static
 * helpers for database connections, drawing caches, selection resources, map entries and text
 * formatting, and each casts the argument to the type it expects. The last body hands the long to
 * a pending callback and resumes that callback's continuation.
 */
package androidx.room.support;

import awaiting.PendingCallback;

import coroutines.Resumable;

import draw.CacheScope;

import driver.Connection;

import functions.OneArgFunction;

import graphics.PaintFilterFactory;
import graphics.PaintFilters;
import graphics.ShapeOutline;

import handle.HandleDrawer;
import handle.HandleKind;

import java.util.Map;

import resources.ResourceHolder;

import ru.brimetia.client.data.SpeedTestCarrier;
import ru.brimetia.client.data.db.ServerDao_Impl;
import ru.brimetia.client.data.db.SubscriptionDao_Impl;
import ru.brimetia.client.data.endpoints.Endpoints;
import ru.brimetia.client.service.VpnConnectionManager;

import runtime.ErrorResult;
import runtime.FunctionHelper;
import runtime.UnitValue;

import selection.HandleAnchor;
import selection.HandleInfo;
import selection.SelectionKeys;

import sqlite.Database;

import util.DrawUtils;

// Merged one-argument function; b selects the body, c is the captured long.
public final class c_2 implements OneArgFunction {
    public final int b;
    public final long c;

    /**
     * The selector comes before the value. Any selector above nine reaches the callback body. If
     * invoke gets the wrong argument type for the chosen body, the cast throws ClassCastException.
     */
    public c_2(int type, long arg) {
        this.b = type;
        this.c = arg;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.b) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.e(this.c, (Database) obj);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.n(this.c, (Database) obj);
            case 2:
                long color = this.c;
                CacheScope cacheScope = (CacheScope) obj;
                // Upper 32 bits of the packed size hold the width.
                float halfWidth = Float.intBitsToFloat((int) (cacheScope.size.packedValue() >> 32)) / 2.0f;
                // The half width sizes both the outline and the drawer; for example, a packed
                // width of 48.0 gives 24.0. The captured long serves as the paint filter's color.
                ShapeOutline outline = DrawUtils.createOutline(cacheScope, halfWidth);
                return cacheScope.drawWith(new HandleDrawer(halfWidth, outline, PaintFilters.fromColor(PaintFilterFactory.Companion, color)));
            case 3:
                ResourceHolder resourceHolder = (ResourceHolder) obj;
                // Stores cursor handle info under SelectionKeys.handleInfo, carrying the captured
                // long with a middle anchor and the flag true. The body returns Unit, not the
                // holder.
                resourceHolder.put(SelectionKeys.handleInfo, new HandleInfo(HandleKind.Cursor, this.c, HandleAnchor.Middle, true));
                return UnitValue.INSTANCE;
            case 4:
                return SpeedTestCarrier.formatEntry(this.c, (FunctionHelper) obj);
            case 5:
                return ServerDao_Impl.getBySubscriptionIdQuery(this.c, (Connection) obj);
            case 6:
                return ServerDao_Impl.deleteBySubscriptionIdQuery(this.c, (Connection) obj);
            case 7:
                return SubscriptionDao_Impl.selectById(this.c, (Connection) obj);
            case 8:
                return Endpoints.describeEntry(this.c, (Map.Entry) obj);
            case 9:
                return VpnConnectionManager.isFailoverCooldownExpired(this.c, (Map.Entry) obj);
            default:
                long value = this.c;
                PendingCallback pendingCallback = (PendingCallback) obj;
                OneArgFunction callback = pendingCallback.onResult;
                // Nothing happens unless both the callback and its continuation are set; otherwise
                // the body only returns Unit.
                if (callback != null) {
                    Resumable continuation = pendingCallback.continuation;
                    if (continuation != null) {
                        Object result;
                        try {
                            result = callback.invoke(Long.valueOf(value));
                        } catch (Throwable th) {
                            result = new ErrorResult(th);
                        }
                        continuation.resumeWith(result);
                    }
                }
                return UnitValue.INSTANCE;
        }
    }
}

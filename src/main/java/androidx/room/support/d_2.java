/*
 * Packs two unrelated one-argument bodies into one class, and the constructor used picks the body.
 * The five-argument database form forwards name, mode, values, clause and clause arguments
 * together with the database it receives. The layout form places each measured item at a
 * cross-axis offset and a precomputed main-axis position. The fields d, c, f, e and g change
 * meaning depending on which constructor built the object.
 */
package androidx.room.support;

import android.content.ContentValues;

import arrangement.ChildLayoutData;
import arrangement.CrossAlignment;
import arrangement.StackPolicy;

import functions.OneArgFunction;

import geometry.Direction;

import java.io.Serializable;

import layout.DirectionAware;
import layout.ItemPlacer;
import layout.LayoutItem;
import layout.MeasuringScope;

import runtime.UnitValue;

import sqlite.Database;

public final class d_2 implements OneArgFunction {
    public final int b;
    public final Serializable d;
    public final int c;
    public final Object f;
    public final Object e;
    public final Object g;

    public d_2(String name, int mode, ContentValues values, String clause, Object[] clauseArgs) {
        this.b = 0;
        this.d = name;
        this.c = mode;
        this.f = values;
        this.e = clause;
        this.g = clauseArgs;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.b) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.F((String) this.d, this.c, (ContentValues) this.f, (String) this.e, (Object[]) this.g, (Database) obj);
            default:
                // Items and positions are matched by index, so positions must hold at least as
                // many entries as items; otherwise the loop throws ArrayIndexOutOfBoundsException.
                LayoutItem[] items = (LayoutItem[]) this.d;
                StackPolicy rootMeasurePolicyState = (StackPolicy) this.e;
                DirectionAware hierarchyCoord = (MeasuringScope) this.f;
                int[] widths = (int[]) this.g;
                ItemPlacer consumer = (ItemPlacer) obj;
                int index = 0;
                for (LayoutItem item : items) {
                    int next = index + 1;
                    item.getClass();
                    Object data = item.extraData();
                    // Extra data of any other type counts as absent, so the stack policy's
                    // alignment applies to that item.
                    ChildLayoutData childData = data instanceof ChildLayoutData ? (ChildLayoutData) data : null;
                    Direction direction = hierarchyCoord.getLayoutDirection();
                    CrossAlignment crossAlignment = childData != null ? childData.crossAlignment : null;
                    // A child's own cross alignment overrides the policy's. Either one aligns
                    // item.size within the space c under the current layout direction.
                    int offset = crossAlignment != null ? crossAlignment.alignment.align(item.size, this.c, direction) : rootMeasurePolicyState.alignment.align(item.size, this.c, direction);
                    ItemPlacer.place(consumer, item, offset, widths[index]);
                    index = next;
                }
                return UnitValue.INSTANCE;
        }
    }

    /**
     * In the layout form b is 1, so invoke takes the placement branch.
     */
    public d_2(LayoutItem[] items, StackPolicy policy, int space, MeasuringScope scope, int[] positions) {
        this.b = 1;
        this.d = items;
        this.e = policy;
        this.c = space;
        this.f = scope;
        this.g = positions;
    }
}

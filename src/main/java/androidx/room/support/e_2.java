/*
 * Picks, by index, one of ten bodies that each use a captured string. They cover database and DAO
 * calls, writes of the text into a resource holder, and two pure string helpers. Bodies that only
 * write into the holder break out of the switch and return Unit; the others return their helper's
 * result.
 */
package androidx.room.support;

import driver.Connection;

import functions.OneArgFunction;

import reflection.PropertyRef;

import resources.ResourceHolder;
import resources.ResourceKey;
import resources.ResourceKeys;
import resources.ResourceKind;
import resources.ResourceLoader;

import ru.brimetia.client.data.db.ServerDao_Impl;
import ru.brimetia.client.data.db.SubscriptionDao_Impl;

import runtime.UnitValue;

import sqlite.Database;

import strings.StringUtils;

public final class e_2 implements OneArgFunction {
    public final int b;
    public final String c;

    public e_2(String text, int type) {
        this.b = type;
        this.c = text;
    }

    @Override
    public final Object invoke(Object obj) {
        UnitValue unit = UnitValue.INSTANCE;
        String value = this.c;
        switch (this.b) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.B(value, (Database) obj);
            case 1:
                ResourceHolder resourceHolder = (ResourceHolder) obj;
                // Selectors 1 and 6 do the same work: store the text, then set the kind value 5.
                ResourceLoader.putText(value, resourceHolder);
                ResourceKind.Companion.getClass();
                ResourceLoader.putKind(resourceHolder, 5);
                break;
            case 2:
                return ServerDao_Impl.updateSelectedQuery(value, (Connection) obj);
            case 3:
                return SubscriptionDao_Impl.selectByKey(value, (Connection) obj);
            case 4:
                return SubscriptionDao_Impl.deleteByKey(value, (Connection) obj);
            case 5:
                ResourceHolder resourceHolder2 = (ResourceHolder) obj;
                PropertyRef[] properties = ResourceLoader.properties;
                ResourceKey key = ResourceKeys.primaryText;
                PropertyRef property = ResourceLoader.properties[2];
                // Selector 5 writes the text under the primary key; selector 7 writes it under the
                // secondary key.
                resourceHolder2.put(key, value);
                break;
            case 6:
                ResourceHolder resourceHolder3 = (ResourceHolder) obj;
                ResourceLoader.putText(value, resourceHolder3);
                ResourceKind.Companion.getClass();
                ResourceLoader.putKind(resourceHolder3, 5);
                break;
            case 7:
                ResourceHolder resourceHolder4 = (ResourceHolder) obj;
                PropertyRef[] properties4 = ResourceLoader.properties;
                resourceHolder4.put(ResourceKeys.secondaryText, value);
                break;
            case 8:
                ((Integer) obj).getClass();
                return value;
            default:
                String part = (String) obj;
                part.getClass();
                boolean matched = StringUtils.check(part);
                // If check passes, the longer string is kept, with part winning ties; otherwise
                // part is appended. For example, with value "ab" and part "xyz", the result is
                // "xyz" when matched and "abxyz" when not.
                return matched ? part.length() >= value.length() ? part : value : value.concat(part);
        }
        // Selectors 1, 5, 6 and 7 arrive here.
        return unit;
    }
}

/*
 * Two routing modes, SMART and ALL, with an entry list built once.
 */
package ru.brimetia.client.domain.model;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum RoutingMode {
    SMART,
    ALL;

    /**
     * Order follows declaration, SMART first.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

/*
 * Three stream security constants, with an entry list built once.
 */
package ru.brimetia.client.domain.model;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum StreamSecurity {
    NONE,
    TLS,
    REALITY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the one list built at class load, NONE first.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

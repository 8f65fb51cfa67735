/*
 * Six fixed transport constants, with an entry list built once.
 */
package ru.brimetia.client.domain.model;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum NetworkType {
    TCP,
    WS,
    GRPC,
    HTTP,
    XHTTP,
    H2;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns the same list on every call, TCP first.
     */
    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

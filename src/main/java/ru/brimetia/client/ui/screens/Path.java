/*
 * Declares the four onboarding path choices and builds the EnumEntries list once from values(), so
 * getEntries hands back the same list on every call.
 */
package ru.brimetia.client.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum Path {
    TRIAL,
    EMAIL,
    KEY,
    EXISTING;
    private static final EnumEntries<Path> entries;
    static {
        Path[] path = values();
        Object frozenList = EnumEntriesKt.enumEntries(path);
        entries = (EnumEntries<Path>) frozenList;
    }

    public static EnumEntries<Path> getEntries() {
        return entries;
    }
}

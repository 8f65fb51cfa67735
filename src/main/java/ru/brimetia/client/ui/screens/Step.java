/*
 * Declares the four onboarding steps in order and builds the EnumEntries list once from values(),
 * so getEntries returns the same list on every call.
 */
package ru.brimetia.client.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum Step {
    WELCOME,
    NAME,
    DEVICES,
    ACTIVATE;
    private static final EnumEntries<Step> entries;
    static {
        Step[] step = values();
        Object frozenList = EnumEntriesKt.enumEntries(step);
        entries = (EnumEntries<Step>) frozenList;
    }

    public static EnumEntries<Step> getEntries() {
        return entries;
    }

}

/*
 * Declares four constants and caches, once at class load, the result of passing values() to g7_2.a
 * as entries, which getEntries returns on every call.
 */
package ru.brimetia.client.ui.screens;

import app.util.g7_2;

enum Optics {
    Field,
    Panel,
    Lens,
    ActiveLens;
    private static final h8.a_2 entries;
    static {
        Optics[] optics = values();
        Object frozenList = g7_2.a(optics);
        entries = (h8.a_2) frozenList;
    }

    public static h8.a_2 getEntries() {
        return entries;
    }
}

package ru.brimetia.client.ui.screens;

import app.util.g7_2;

enum Path {
    TRIAL,
    EMAIL,
    KEY,
    EXISTING;
    /**
     * Filled once from values() in declaration order. Every getEntries call returns that same
     * object.
     */
    private static final h8.a_2 entries;
    static {
        Path[] path = values();
        Object frozenList = g7_2.a(path);
        entries = (h8.a_2) frozenList;
    }

    public static h8.a_2 getEntries() {
        return entries;
    }
}

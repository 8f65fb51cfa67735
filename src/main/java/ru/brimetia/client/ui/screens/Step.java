package ru.brimetia.client.ui.screens;

import app.util.g7_2;

enum Step {
    WELCOME,
    NAME,
    DEVICES,
    ACTIVATE;
    /**
     * Filled once from values() in declaration order. Every getEntries call returns that same
     * object.
     */
    private static final h8.a_2 entries;
    static {
        Step[] step = values();
        Object frozenList = g7_2.a(step);
        entries = (h8.a_2) frozenList;
    }

    public static h8.a_2 getEntries() {
        return entries;
    }

}

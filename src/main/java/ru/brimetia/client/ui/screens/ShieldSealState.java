/*
 * Holds three n.c_2 values, named rise, check and sheen, which are read back through plain
 * getters.
 */
package ru.brimetia.client.ui.screens;

final class ShieldSealState {
    private final n.c_2 rise;
    private final n.c_2 check;
    private final n.c_2 sheen;

    public ShieldSealState(n.c_2 rise, n.c_2 check, n.c_2 sheen) {
        // All three arguments are null-checked here, so the getters never return null.
        rise.getClass();
        check.getClass();
        sheen.getClass();
        this.rise = rise;
        this.check = check;
        this.sheen = sheen;
    }

    public final n.c_2 getCheck() {
        return this.check;
    }

    public final n.c_2 getRise() {
        return this.rise;
    }

    public final n.c_2 getSheen() {
        return this.sheen;
    }
}

/*
 * Holds a label, a weight, a flag and two ints for either a server list item or a server flag
 * tile. The constructor overload used decides the variant, and invoke passes the same five values
 * to the chosen function.
 */
package ru.brimetia.client.ui.components;

import p8.p_2;

import ru.brimetia.client.ui.screens.ServersScreenKt;

import w0.m_2;

public final class ServerItemContent implements p_2 {
    public final boolean enabled;
    public final int firstFlag;
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final String label;
    public final int secondFlag;
    public final float weight;

    /**
     * Parameter order label, float, boolean selects variant 0, so invoke calls
     * ComponentsKt.serverItemLambda.
     */
    public ServerItemContent(String label, float weight, boolean enabled, int firstFlag, int secondFlag) {
        this.variant = 0;
        this.label = label;
        this.weight = weight;
        this.enabled = enabled;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The two targets get identical arguments, so the variant is the only difference between a
        // list item and a flag tile.
        switch (this.variant) {
            case 0:
                return ComponentsKt.serverItemLambda(this.label, this.weight, this.enabled, this.firstFlag, this.secondFlag, (m_2) composer, ((Integer) changed).intValue());
            default:
                return ServersScreenKt.serverFlagTileLambda(this.label, this.weight, this.enabled, this.firstFlag, this.secondFlag, (m_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Parameter order label, boolean, float selects variant 1, the flag tile. Swapping weight and
     * enabled at a call site therefore still compiles and silently switches the target.
     */
    public ServerItemContent(String label, boolean enabled, float weight, int firstFlag, int secondFlag) {
        this.variant = 1;
        this.label = label;
        this.enabled = enabled;
        this.weight = weight;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }
}

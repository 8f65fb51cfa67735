/*
 * Feeds a stored time and count to HomeScreenKt.showConnectionTimer each time it is invoked with a
 * composer and a change value.
 */
package ru.brimetia.client.ui.screens;

public final class ScreenSeededEvent implements p8.p_2 {

    public final long time;
    public final int count;

    /**
     * Parameters come count first and time second, the reverse of the helper's argument order.
     */
    public ScreenSeededEvent(int count, long time) {
        this.time = time;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        return HomeScreenKt.showConnectionTimer(this.time, this.count, composer, changed);
    }
}

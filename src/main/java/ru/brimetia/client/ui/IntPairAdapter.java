/*
 * Adapts a two-argument callback into a call on one of two static progress reporters. Each call
 * unboxes both arguments as Integers and, by kind, forwards them with owner and job to the
 * FastestConnectionSelector or the MainViewModel reporter.
 */
package ru.brimetia.client.ui;

import a9.i1_2;

import p8.p_2;

public final class IntPairAdapter implements p_2 {

    // Selects which progress callback the two int arguments are forwarded to.
    public final int kind;

    public final Object owner;

    public final i1_2 job;

    public IntPairAdapter(Object owner, i1_2 job, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.job = job;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Every kind other than 0 takes the default branch, so owner must then be a MainViewModel
        // or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return FastestConnectionSelector$downloadWinner$pending$1$1.reportProgress((FastestConnectionSelector) this.owner, this.job, ((Integer) first).intValue(), ((Integer) second).intValue());
            default:
                return MainViewModel$testAllSpeeds$1.reportSpeedProgress((MainViewModel) this.owner, this.job, ((Integer) first).intValue(), ((Integer) second).intValue());
        }
    }
}

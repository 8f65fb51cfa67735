/*
 * Stores the title and three more values for a section-title row and passes them on when invoke
 * runs. Variant 0 calls ComponentsKt.sectionTitleLambda and any other variant calls
 * AccountScreenKt.accountSectionTitleLambda, each with the same four values in the same order.
 */
package ru.brimetia.client.ui.components;

import k1.t_2;

import p8.p_2;

import ru.brimetia.client.ui.screens.AccountScreenKt;

import w0.m_2;

public final class AccountRowInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int currentTrack;
    public final t_2 icon;
    public final int next;
    public final String title;

    public AccountRowInvoker(String title, t_2 icon, int next, int currentTrack, int variant) {
        this.variant = variant;
        this.title = title;
        this.icon = icon;
        this.next = next;
        this.currentTrack = currentTrack;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The first argument must be an m_2 and the second a non-null Integer, otherwise the cast
        // or the unboxing throws before either target runs.
        switch (this.variant) {
            case 0:
                return ComponentsKt.sectionTitleLambda(this.title, this.icon, this.next, this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
            default:
                return AccountScreenKt.accountSectionTitleLambda(this.title, this.icon, this.next, this.currentTrack, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

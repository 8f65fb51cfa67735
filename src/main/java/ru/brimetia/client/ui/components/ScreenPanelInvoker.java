/*
 * Stores a count and dispatches a three-argument invoke to one of three badge or bell functions.
 * Variant 0 is the notices bell content, 1 the notices badge, and any other value the home header
 * bell.
 */
package ru.brimetia.client.ui.components;

import u.e2_2;
import u.r_2;

import p8.q_2;

import ru.brimetia.client.ui.screens.HomeScreenKt;

import w0.m_2;

public final class ScreenPanelInvoker implements q_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final int count;

    public ScreenPanelInvoker(int count, int variant) {
        this.variant = variant;
        this.count = count;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The first argument is cast to r_2 for variant 0 and to e2_2 for the others, so the
        // caller must pass the type the chosen variant expects.
        switch (this.variant) {
            case 0:
                return ComponentsKt.noticesBellContentLambda(this.count, (r_2) scope, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return ComponentsKt.noticesBadgeLambda(this.count, (e2_2) scope, (m_2) composer, ((Integer) changed).intValue());
            default:
                return HomeScreenKt.homeHeaderBellLambda(this.count, (e2_2) scope, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

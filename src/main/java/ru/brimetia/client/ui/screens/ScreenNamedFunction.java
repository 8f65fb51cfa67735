/*
 * Three-argument callback that stores one String. invoke forwards that String, followed by a
 * scope, a composer and an int, to a version row or a connection-card detail depending on kind.
 */
package ru.brimetia.client.ui.screens;

import u.e2_2;

public final class ScreenNamedFunction implements p8.q_2 {
    public final String name;

    public final int kind;

    public ScreenNamedFunction(String str, int i) {
        this.kind = i;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (kind) {
            case 0:
                {
                    // Kinds 0 and 1 expect a column scope (u.x_2) as the first argument.
                    u.x_2 columnScope = (u.x_2) obj;
                    w0.m_2 composer = (w0.m_2) obj2;
                    // Unboxing throws NullPointerException when the third argument is null.
                    int intValue = (Integer) obj3;
                    return AboutScreenKt.AppVersionRow(name, columnScope, composer, intValue);
                }
            case 1:
                {
                    u.x_2 columnScope = (u.x_2) obj;
                    w0.m_2 composer = (w0.m_2) obj2;
                    int intValue = (Integer) obj3;
                    return AboutScreenKt.CoreVersionRow(name, columnScope, composer, intValue);
                }
            default:
                {
                    // Any kind other than 0 or 1 expects a row scope (e2_2) instead, so the caller
                    // must pass the scope type that matches kind.
                    e2_2 rowScope = (e2_2) obj;
                    w0.m_2 composer = (w0.m_2) obj2;
                    int intValue = (Integer) obj3;
                    return HomeScreenKt.showConnectionCardDetail(name, rowScope, composer, intValue);
                }
        }
    }
}

/*
 * Turns a two-argument invoke into one of thirty results chosen by kind. Kinds 0 to 6 forward to
 * fixed text functions of the settings screen. Kinds 7 to 10 call one of four methods on an
 * h2.t0_2 with an int. Kinds 11 to 13 compute a rounded value from an int and a layout direction.
 * Kinds 14 and above receive a saverScope and reduce one object either to a single field or to a
 * small group of saved values, mostly built with w_2.a and u2.i0_2.a. Kinds 15, 18, 20, 22 and 24
 * pass saverScope on to u2.i0_2.a; the other saver kinds ignore it.
 */
package ru.brimetia.client.ui.screens;

import a8.w_2;

import java.util.ArrayList;
import java.util.List;

public final class ValueMapper implements p8.p_2 {

    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 6 cast p1 to w0.m_2 and unbox p2, handing both unchanged to a
                // settings-screen text function.
                return ComposableSingletons$SettingsScreenKt.teleMateThisAccount((w0.m_2) p1, (Integer) p2);
            case 1:
                return ComposableSingletons$SettingsScreenKt.teleMateShareCode((w0.m_2) p1, (Integer) p2);
            case 2:
                return ComposableSingletons$SettingsScreenKt.teleMateTitle((w0.m_2) p1, (Integer) p2);
            case 3:
                return ComposableSingletons$SettingsScreenKt.reportText((w0.m_2) p1, (Integer) p2);
            case 4:
                return ComposableSingletons$SettingsScreenKt.reportHintText((w0.m_2) p1, (Integer) p2);
            case 5:
                return ComposableSingletons$SettingsScreenKt.reportSentTitleText((w0.m_2) p1, (Integer) p2);
            case 6:
                return ComposableSingletons$SettingsScreenKt.reportFailedText((w0.m_2) p1, (Integer) p2);
            case 7:
                // Kinds 7 to 10 differ only in which method of h2.t0_2 receives the unboxed int. A
                // null p2 throws NullPointerException before that method runs.
                return ((h2.t0_2) p1).g0((Integer) p2);
            case 8:
                return ((h2.t0_2) p1).b0((Integer) p2);
            case 9:
                return ((h2.t0_2) p1).f((Integer) p2);
            case 10:
                return ((h2.t0_2) p1).U((Integer) p2);
            case 11:
                {
                    int intValue = (Integer) p1;
                    g3.t_2 layoutDirection = (g3.t_2) p2;
                    k1.e_2.Companion.getClass();
                    // The factor is 1 + (−1) = 0 for Ltr and 1 + 1 = 2 for any other direction.
                    // With a value of 101, Ltr gives round(0 × 50.5) = 0 and any other direction
                    // gives round(2 × 50.5) = 101.
                    return Math.round((1 + (layoutDirection != g3.t_2.Ltr ? -1.0F * -1 : -1.0F)) * (intValue / 2.0F));
                }
            case 12:
                {
                    int intValue = (Integer) p1;
                    // The direction test only flips the sign of zero, so both directions give
                    // round(v / 2). Math.round on a float rounds halves up, so 101 gives 51 and
                    // 100 gives 50.
                    return Math.round((1 + ((g3.t_2) p2 != g3.t_2.Ltr ? 0.0F * -1 : 0.0F)) * ((intValue + 0) / 2.0F));
                }
            case 13:
                {
                    int intValue = (Integer) p1;
                    g3.t_2 layoutDirection = (g3.t_2) p2;
                    // The direction is read but does not affect the result: 7 gives round(3.5) = 4
                    // either way.
                    return Math.round((1 + 0.0F) * ((intValue + 0) / 2.0F));
                }
            case 14:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    // The value reached through a and d() is cast to Float, so any other type
                    // there throws ClassCastException.
                    return (Float) ((u0.t_2) p2).a.d();
                }
            case 15:
                {
                    Object[] values = new Object[2];
                    h1.a_2 saverScope = (h1.a_2) p1;
                    u2.i_2 entry = (u2.i_2) p2;
                    // Saves two slots in this order: field c as it is, then field b passed through
                    // u2.i0_2.a with u2.i0_2.a as the saver and the same saverScope. The slot
                    // order is part of the saved form.
                    values[0] = entry.c;
                    values[1] = u2.i0_2.a(entry.b, u2.i0_2.a, saverScope);
                    return w_2.a(values);
                }
            case 16:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((f3.a0_2) p2).a;
                }
            case 17:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    Float[] values = new Float[2];
                    f3.h0_2 pair = (f3.h0_2) p2;
                    // The two Float fields are placed into a two-element array in a-then-b order
                    // before being handed to w_2.a.
                    values[0] = pair.a;
                    values[1] = pair.b;
                    return w_2.a(values);
                }
            case 18:
                {
                    Object[] values = new Object[2];
                    h1.a_2 saverScope = (h1.a_2) p1;
                    f3.j0_2 indent = (f3.j0_2) p2;
                    // Each long is wrapped in a g3.w_2 and saved with the same u2.i0_2.v, giving
                    // two saved values in a-then-b order.
                    long firstValue = indent.a;
                    g3.w_2 firstUnit = new g3.w_2(firstValue);
                    u2.h0_2 unitSaver = u2.i0_2.v;
                    values[0] = u2.i0_2.a(firstUnit, unitSaver, saverScope);
                    long secondValue = indent.b;
                    values[1] = u2.i0_2.a(new g3.w_2(secondValue), unitSaver, saverScope);
                    return w_2.a(values);
                }
            case 19:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((y2.q_2) p2).b;
                }
            case 20:
                {
                    Object[] values = new Object[2];
                    h1.a_2 saverScope = (h1.a_2) p1;
                    u2.p_2 entry = (u2.p_2) p2;
                    // The first slot holds field a unchanged; the second holds field b saved with
                    // u2.i0_2.i.
                    values[0] = entry.a;
                    values[1] = u2.i0_2.a(entry.b, u2.i0_2.i, saverScope);
                    return w_2.a(values);
                }
            case 21:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((f3.b_2) p2).a;
                }
            case 22:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    List list = (List) p2;
                    // Builds a new list sized to the input and saves each element with u2.i0_2.b
                    // in index order. An empty list yields an empty ArrayList, and a null list
                    // throws NullPointerException at size().
                    ArrayList saved = new ArrayList<>(list.size());
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        saved.add(u2.i0_2.a((u2.g_2) list.get(i), u2.i0_2.b, saverScope));
                    }
                    return saved;
                }
            case 23:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    Integer[] values = new Integer[2];
                    u2.x0_2 range = (u2.x0_2) p2;
                    // The packed long holds two ints: high 32 bits first, low 32 bits second.
                    values[0] = (int) (range.a >> 32);
                    // For the packed value 0x0000000300000007 the result is [3, 7]. The mask keeps
                    // only the low half, so a low half of 0xFFFFFFFF comes back as −1 after the
                    // int cast.
                    values[1] = (int) (range.a & 0xffffffffL);
                    return w_2.a(values);
                }
            case 24:
                {
                    Object[] values = new Object[3];
                    h1.a_2 saverScope = (h1.a_2) p1;
                    r1.n1_2 shadow = (r1.n1_2) p2;
                    long color = shadow.a;
                    // Fills three slots: the color long wrapped in r1.y_2 and saved with
                    // u2.i0_2.p, the offset long wrapped in q1.e_2 and saved with u2.i0_2.x, and
                    // field c stored directly.
                    values[0] = u2.i0_2.a(new r1.y_2(color), u2.i0_2.p, saverScope);
                    long offset = shadow.b;
                    values[1] = u2.i0_2.a(new q1.e_2(offset), u2.i0_2.x, saverScope);
                    values[2] = shadow.c;
                    return w_2.a(values);
                }
            case 25:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((f3.y_2) p2).a;
                }
            case 26:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((f3.c0_2) p2).a;
                }
            case 27:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((f3.f_2) p2).a;
                }
            case 28:
                {
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((y2.m_2) p2).a;
                }
            default:
                {
                    // Every kind outside 0 to 28 lands here, so an unexpected code reaches the
                    // y2.o_2 cast and throws ClassCastException unless p2 happens to be that type.
                    h1.a_2 saverScope = (h1.a_2) p1;
                    return ((y2.o_2) p2).a;
                }
        }
    }
}

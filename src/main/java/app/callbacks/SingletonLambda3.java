/*
 * One three-argument callback whose kind, fixed at construction, chooses among thirty branches.
 * Kind 0 builds a modifier from a color value read through the composer. Kind 1 passes a chained
 * modifier built from the flow-row scope to u.o_2.a. Kinds 2 to 28, and every other value, forward
 * to functions in the ComposableSingletons classes. Only kind is stored, so all other data comes
 * from the call's arguments.
 */
package app.callbacks;

import ru.brimetia.client.ui.components.ComposableSingletons$ComponentsKt;
import ru.brimetia.client.ui.components.ComposableSingletons$DownloadsDialogKt;
import ru.brimetia.client.ui.components.ComposableSingletons$KeyDialogsKt;
import ru.brimetia.client.ui.components.ComposableSingletons$UpdateDialogKt;
import ru.brimetia.client.ui.screens.ComposableSingletons$AboutScreenKt;
import ru.brimetia.client.ui.screens.ComposableSingletons$AccountScreenKt;
import ru.brimetia.client.ui.screens.ComposableSingletons$AppsScreenKt;
import ru.brimetia.client.ui.screens.ComposableSingletons$DirectAppsScreenKt;

public final class SingletonLambda3 implements p8.q_2 {
    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 28 reach the default branch rather than failing.
     */
    public SingletonLambda3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        int kind = this.kind;
        int dirtyDefault = 2;

        switch (kind) {
            case 0:
                {
                    k1.t_2 scaleToLayoutSize = (k1.t_2) p1;
                    w0.m_2 composer = (w0.m_2) p2;
                    w0.q_2 contentColor = (w0.q_2) composer;
                    contentColor.X(-2126899193);
                    w0.d1_2 key = w0.s_2.a;
                    long colorKey = ((m0.j1_2) contentColor.j(m0.k1_2.a)).a;
                    k1.q_2 modifierCompanion = k1.t_2.Companion;
                    // The stored function is reused only when e reports colorKey unchanged and a
                    // value is already stored; otherwise a new androidx.room.support.c_2 is built
                    // from colorKey and stored.
                    boolean colorChanged = contentColor.e(colorKey);
                    Object value = contentColor.L();
                    if (!colorChanged) {
                        if (value != w0.l_2.b) {
                            // Both return paths build the same chain and differ only in whether
                            // value is new; each ends with p(false) after the X call above.
                            k1.t_2 result = scaleToLayoutSize.c(o1.g_2.d(modifierCompanion, (p8.l_2) value));
                            contentColor.p(false);
                            return result;
                        }
                    }
                    value = new androidx.room.support.c_2(2, colorKey);
                    contentColor.h0(value);
                    k1.t_2 result = scaleToLayoutSize.c(o1.g_2.d(modifierCompanion, (p8.l_2) value));
                    contentColor.p(false);
                    return result;
                }
            case 1:
                {
                    q.c_2 flowRowScope = (q.c_2) p1;
                    w0.m_2 composer = (w0.m_2) p2;
                    int dirty = (Integer) p3;
                    // When bits 1 and 2 are both clear, f decides them: 4 if it reports a change,
                    // otherwise 2.
                    if ((dirty & 6) == 0) {
                        dirty |= ((w0.q_2) composer).f(flowRowScope) ? 4 : dirtyDefault;
                    }
                    // Example: dirty=16 with f false becomes 18, and 18 & 0x13 = 18 skips to R.
                    // With f true it becomes 20, giving 16, which composes. dirty=17 becomes 19
                    // and composes because bit 0 is set.
                    boolean shouldCompose = (dirty & 0x13) != 18;
                    int thisValue = dirty & 1;
                    w0.q_2 composerImpl = (w0.q_2) composer;
                    if (composerImpl.O(thisValue, shouldCompose)) {
                        w0.d1_2 key2 = w0.s_2.a;
                        // The modifier is built from the inside out: u.c_2.u on the companion with
                        // q.f_2.l, then u.h2_2.c with 1.0, then u.h2_2.d with q.f_2.k, and last
                        // p.l_2.e with flowRowScope.c and r1.l0_2.b.
                        u.o_2.a(p.l_2.e(u.h2_2.d(u.h2_2.c(u.c_2.u(k1.t_2.Companion, 0.0F, q.f_2.l, 1), 1.0F), q.f_2.k),
                                flowRowScope.c, r1.l0_2.b), composerImpl, 0);
                    } else {
                        composerImpl.R();
                    }
                    return z7.e0_2.a;
                }
            case 2:
                // Kind 2 casts p1 to u.r_2 and kind 14 to u.x_2, while the rest use u.e2_2;
                // passing the wrong type for a kind throws ClassCastException.
                return ComposableSingletons$ComponentsKt.a((u.r_2) p1, (w0.m_2) p2, (Integer) p3);
            case 3:
                return ComposableSingletons$DownloadsDialogKt.c((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 4:
                return ComposableSingletons$DownloadsDialogKt.b((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 5:
                return ComposableSingletons$KeyDialogsKt.p((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 6:
                return ComposableSingletons$KeyDialogsKt.h((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 7:
                return ComposableSingletons$KeyDialogsKt.r((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 8:
                return ComposableSingletons$KeyDialogsKt.f((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 9:
                return ComposableSingletons$KeyDialogsKt.b((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 10:
                return ComposableSingletons$KeyDialogsKt.c((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 11:
                return ComposableSingletons$KeyDialogsKt.a((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 12:
                return ComposableSingletons$KeyDialogsKt.g((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 13:
                return ComposableSingletons$UpdateDialogKt.a((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 14:
                return ComposableSingletons$AboutScreenKt.c((u.x_2) p1, (w0.m_2) p2, (Integer) p3);
            case 15:
                return ComposableSingletons$AccountScreenKt.i((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 16:
                return ComposableSingletons$AccountScreenKt.v((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 17:
                return ComposableSingletons$AccountScreenKt.q((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 18:
                return ComposableSingletons$AccountScreenKt.w((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 19:
                return ComposableSingletons$AccountScreenKt.x((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 20:
                return ComposableSingletons$AccountScreenKt.s((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 21:
                return ComposableSingletons$AccountScreenKt.t((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 22:
                return ComposableSingletons$AccountScreenKt.o((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 23:
                return ComposableSingletons$AccountScreenKt.k((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 24:
                return ComposableSingletons$AccountScreenKt.e((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 25:
                return ComposableSingletons$AccountScreenKt.f((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 26:
                return ComposableSingletons$AccountScreenKt.b((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 27:
                return ComposableSingletons$AccountScreenKt.u((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            case 28:
                return ComposableSingletons$AppsScreenKt.b((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
            default:
                // Reached by kind 29 and by any value not listed above, including negative ones.
                return ComposableSingletons$DirectAppsScreenKt.a((u.e2_2) p1, (w0.m_2) p2, (Integer) p3);
        }
    }
}

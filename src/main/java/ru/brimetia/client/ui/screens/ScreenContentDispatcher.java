/*
 * Dispatches a three-argument invoke to one of five screen functions chosen by kind. It passes
 * along the single captured content object after casting it to the type that function expects.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.domain.VpnSensitiveApps;

public final class ScreenContentDispatcher implements p8.q_2 {

    public final int kind;

    /**
     * content is kept as Object and cast only inside invoke, so a value of the wrong type for the
     * chosen kind fails with ClassCastException at call time rather than at construction. For
     * example, kind 0 needs a VpnSensitiveApps.Category and kind 3 needs a p8.a_2.
     */
    public final Object content;

    public ScreenContentDispatcher(int kind, Object content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // Kinds 0 and 4 cast p1 to w.c_2 while kinds 1 to 3 cast it to u.x_2. Any kind outside 0
        // to 3 falls through to ServersScreenKt.serversScreenItem.
        switch (this.kind) {
            case 0:
                return DirectAppsScreenKt.categoryHeader((VpnSensitiveApps.Category) this.content, (w.c_2) p1, (w0.m_2) p2, (Integer) p3);
            case 1:
                return GlassHomeMaterialKt.glassCardContent((p8.q_2) this.content, (u.x_2) p1, (w0.m_2) p2, (Integer) p3);
            case 2:
                return OnboardingScreenKt.selectDevicesStep((w0.y0_2) this.content, (u.x_2) p1, (w0.m_2) p2, (Integer) p3);
            case 3:
                return ServersScreenKt.expiredServersBody((p8.a_2) this.content, (u.x_2) p1, (w0.m_2) p2, (Integer) p3);
            default:
                return ServersScreenKt.serversScreenItem((p8.p_2) this.content, (w.c_2) p1, (w0.m_2) p2, (Integer) p3);
        }
    }
}

/*
 * Holds three loosely typed values, a flag and a count, and dispatches them to one of four
 * targets. Variant 0 is the replace-device dialog, 1 the home connection card, 2 the onboarding
 * device-choice button, and any other value the permission card. Two typed constructors fix
 * variants 0 and 2, and the general constructor serves the rest.
 */
package ru.brimetia.client.ui.components;

import p8.a_2;
import p8.l_2;
import p8.p_2;

import ru.brimetia.client.data.ConnectionTestState;
import ru.brimetia.client.data.api.DeviceLimitException;
import ru.brimetia.client.service.VpnState;
import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.ui.screens.HomeScreenKt;
import ru.brimetia.client.ui.screens.OnboardingScreenKt;
import ru.brimetia.client.ui.screens.PermissionsScreenKt;

import w0.m_2;

import x1.g_2;

public final class PermissionsInvoker implements p_2 {
    /** Какую функцию вызывает invoke. */
    public final int variant;
    public final boolean flag;
    public final int count;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes variant 0, so the types that the branch casts to are guaranteed by the parameter
     * types.
     */
    public PermissionsInvoker(DeviceLimitException first, boolean flag, l_2 second, a_2 third, int count) {
        this.variant = 0;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // first, second and third change meaning per branch: MainViewModel, VpnState and
        // ConnectionTestState for 1, and g_2 with two Strings for the default. Those pairings are
        // checked only by these casts.
        switch (this.variant) {
            case 0:
                return KeyDialogsKt.replaceDeviceDialogLambda((DeviceLimitException) this.first, this.flag, (l_2) this.second, (a_2) this.third, this.count, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return HomeScreenKt.connectionCardLambda((MainViewModel) this.first, (VpnState) this.second, (ConnectionTestState) this.third, this.flag, this.count, (m_2) composer, ((Integer) changed).intValue());
            case 2:
                return OnboardingScreenKt.deviceChoiceButtonLambda((g_2) this.first, (String) this.second, this.flag, (a_2) this.third, this.count, (m_2) composer, ((Integer) changed).intValue());
            default:
                return PermissionsScreenKt.permissionCardLambda((g_2) this.first, (String) this.second, (String) this.third, this.flag, this.count, (m_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Only this constructor can produce variants 1 and 3 or any other value, and the caller must
     * supply objects matching the casts of that branch.
     */
    public PermissionsInvoker(Object first, Object second, Object third, boolean flag, int count, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flag = flag;
        this.count = count;
    }

    /**
     * Fixes variant 2. Here flag precedes third in the parameter list, the reverse of the variant
     * 0 constructor, yet both store the same fields.
     */
    public PermissionsInvoker(g_2 first, String second, boolean flag, a_2 third, int count) {
        this.variant = 2;
        this.first = first;
        this.second = second;
        this.flag = flag;
        this.third = third;
        this.count = count;
    }
}

/*
 * Pairs two captured values with a case index and, on invoke, passes them to one of nine screen
 * actions across account, update, glass-material, home, payment and settings code. The constructor
 * checks nothing; each case casts first and value to the types its own target needs.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import ru.brimetia.client.data.api.Announcement;
import ru.brimetia.client.data.api.DeviceInfo;
import ru.brimetia.client.data.api.PaymentMethodResponse;
import ru.brimetia.client.data.api.TariffResponse;
import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.update.AppRelease;

import w0.a1_2;
import w0.c3_2;

public final class ScreenActionLambda implements p8.a_2 {
    public final int caseIndex;
    public final Object value;
    public final Object first;

    /**
     * The index sits between the two values. first is always passed as the target's first
     * argument, and value as its second.
     */
    public ScreenActionLambda(Object first, int caseIndex, Object value) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 7 each cast to their own pair of types. 8 and any other value run
        // openVpnSettings with a u.x_2 and a Context. A wrong pairing surfaces as
        // ClassCastException only when the callback is invoked.
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.deviceInfoAction((DeviceInfo) this.first, (a1_2) this.value);
            case 1:
                return ForceUpdateScreenKt.notifyReleaseSelected((p8.l_2) this.first, (AppRelease) this.value);
            case 2:
                return GlassHomeMaterialKt.performHapticClick((z1.a_2) this.first, (p8.a_2) this.value);
            case 3:
                return HomeScreenKt.onConnectionAction((MainViewModel) this.first, (String) this.value);
            case 4:
                return HomeScreenKt.onAnnouncementClick((MainViewModel) this.first, (Announcement) this.value);
            case 5:
                return PaymentScreenKt.selectTariff((TariffResponse) this.first, (a1_2) this.value);
            case 6:
                return PaymentScreenKt.selectPaymentMethod((PaymentMethodResponse) this.first, (a1_2) this.value);
            case 7:
                return SettingsScreenKt.resolveSupportUrl((c3_2) this.first, (c3_2) this.value);
            default:
                return SettingsScreenKt.openVpnSettings((u.x_2) this.first, (Context) this.value);
        }
    }
}

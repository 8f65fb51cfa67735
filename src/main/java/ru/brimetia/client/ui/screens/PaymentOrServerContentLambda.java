/*
 * Builds three-argument composable content for either a tariff option on the payment screen or a
 * server row on the servers screen. Each of the two constructors fixes caseIndex and loads the
 * shared fields with that case's values. invoke casts the fields back, together with the scope
 * argument, before calling the screen function.
 */
package ru.brimetia.client.ui.screens;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

import ru.brimetia.client.data.api.TariffOption;
import ru.brimetia.client.data.api.TariffResponse;
import ru.brimetia.client.data.db.ServerEntity;

import w0.m_2;

public final class PaymentOrServerContentLambda implements p8.q_2 {
    public final int caseIndex;
    /**
     * formatter and primary are typed Serializable because Locale, NumberFormat, String and Long
     * all implement it, which lets one field hold either case's value.
     */
    public final Serializable formatter;
    public final Serializable primary;
    public final Object tertiary;
    public final Object secondary;
    public final boolean expanded;
    public final Object quaternary;

    public PaymentOrServerContentLambda(Locale locale, s0.y0_2 colorPalette, TariffResponse tariffResponse, boolean expanded, TariffOption tariffOption, NumberFormat numberFormat) {
        this.caseIndex = 0;
        this.primary = locale;
        this.secondary = colorPalette;
        this.tertiary = tariffResponse;
        this.expanded = expanded;
        this.quaternary = tariffOption;
        this.formatter = numberFormat;
    }

    /**
     * Here formatter is a boxed Long that is passed on unchanged, so a null reaches
     * serverRowContent as null rather than being unboxed.
     */
    public PaymentOrServerContentLambda(String str, ServerEntity serverEntity, boolean expanded, p8.a_2 tertiary, String quaternary, Long formatter) {
        this.caseIndex = 1;
        this.primary = str;
        this.secondary = serverEntity;
        this.expanded = expanded;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.formatter = formatter;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The scope is cast to u.x_2 for tariff content but to u.w0_2 for server rows. Each
        // instance must therefore be invoked with the matching scope type, or the call throws
        // ClassCastException.
        switch (caseIndex) {
            case 0:
                return PaymentScreenKt.tariffOptionContent((Locale) this.primary, (s0.y0_2) this.secondary, (TariffResponse) this.tertiary, this.expanded, (TariffOption) this.quaternary, (NumberFormat) this.formatter, (u.x_2) scope, (m_2) composer, ((Integer) changed).intValue());
            default:
                return ServersScreenKt.serverRowContent((String) this.primary, (ServerEntity) this.secondary, this.expanded, (p8.a_2) this.tertiary, (String) this.quaternary, (Long) this.formatter, (u.w0_2) scope, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

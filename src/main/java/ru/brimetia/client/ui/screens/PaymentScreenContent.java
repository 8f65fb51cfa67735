/*
 * Captures every value paymentScreenBody needs and replays them into it when invoked as a
 * three-argument function. These include tariff data, the locale, the repository, the context,
 * strings such as email, promo code, token, currency and return URL, and many state holders. No
 * logic runs here: the constructor only stores each argument in the same-named field. Invoke casts
 * the receiver, the composer argument and the changed value and appends them after the thirty
 * captured fields.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function3;

import ru.brimetia.client.data.AccountRepository;
import ru.brimetia.client.data.api.PaymentMethodResponse;
import ru.brimetia.client.data.api.TariffOption;
import ru.brimetia.client.data.api.TariffResponse;

import s0.q4_2;

import w0.c3_2;

public final class PaymentScreenContent implements Function3 {
    public final p.m1_2 navState;
    public final TariffResponse tariff;
    public final TariffOption tariffOption;
    public final Map options;
    public final List items;
    public final Locale locale;
    public final w0.a1_2 selectedTariff;
    public final a9.d0_2 scope;
    public final AccountRepository accountRepository;
    public final PaymentMethodResponse paymentMethod;
    public final String email;
    public final Context context;
    public final String promoCode;
    public final String token;
    public final String currency;
    public final w0.a1_2 priceState;
    /**
     * Declared as c3_2, while the constructor receives a w0.a1_2 and assigns it without a cast, so
     * w0.a1_2 must be assignable to c3_2 for this to compile.
     */
    public final c3_2 checkoutState;
    public final w0.a1_2 errorState;
    public final q4_2 snackbarHostState;
    public final w0.a1_2 resultState;
    public final w0.a1_2 dialogState;
    public final String returnUrl;
    public final w0.a1_2 visibleState;
    public final w0.a1_2 enabledState;
    public final boolean isTrial;
    public final w0.a1_2 selectedState;
    public final w0.a1_2 focusState;
    public final w0.a1_2 scrollState;
    public final w0.a1_2 pendingState;
    public final w0.a1_2 confirmState;

    /**
     * The parameter order matches the argument order used in invoke. Adding a capture means
     * inserting it at the same position in the constructor, the field list and the
     * paymentScreenBody call. The Map and List arguments are stored by reference, so later changes
     * to them are visible when invoke runs.
     */
    public PaymentScreenContent(p.m1_2 navState,
            TariffResponse tariff,
            TariffOption tariffOption,
            Map options,
            List items,
            Locale locale,
            w0.a1_2 selectedTariff,
            a9.d0_2 scope,
            AccountRepository accountRepository,
            PaymentMethodResponse paymentMethod,
            String email,
            Context context,
            String promoCode,
            String token,
            String currency,
            w0.a1_2 priceState,
            w0.a1_2 checkoutState,
            w0.a1_2 errorState,
            q4_2 snackbarHostState,
            w0.a1_2 resultState,
            w0.a1_2 dialogState,
            String returnUrl,
            w0.a1_2 visibleState,
            w0.a1_2 enabledState,
            boolean isTrial,
            w0.a1_2 selectedState,
            w0.a1_2 focusState,
            w0.a1_2 scrollState,
            w0.a1_2 pendingState,
            w0.a1_2 confirmState) {
        this.navState = navState;
        this.tariff = tariff;
        this.tariffOption = tariffOption;
        this.options = options;
        this.items = items;
        this.locale = locale;
        this.selectedTariff = selectedTariff;
        this.scope = scope;
        this.accountRepository = accountRepository;
        this.paymentMethod = paymentMethod;
        this.email = email;
        this.context = context;
        this.promoCode = promoCode;
        this.token = token;
        this.currency = currency;
        this.priceState = priceState;
        this.checkoutState = checkoutState;
        this.errorState = errorState;
        this.snackbarHostState = snackbarHostState;
        this.resultState = resultState;
        this.dialogState = dialogState;
        this.returnUrl = returnUrl;
        this.visibleState = visibleState;
        this.enabledState = enabledState;
        this.isTrial = isTrial;
        this.selectedState = selectedState;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.pendingState = pendingState;
        this.confirmState = confirmState;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        u.w1_2 layoutScope = (u.w1_2) receiver;
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        return PaymentScreenKt.paymentScreenBody(this.navState, this.tariff, this.tariffOption, this.options, this.items, this.locale, this.selectedTariff, this.scope, this.accountRepository, this.paymentMethod, this.email, this.context, this.promoCode, this.token, this.currency, this.priceState, this.checkoutState, this.errorState, this.snackbarHostState, this.resultState, this.dialogState, this.returnUrl, this.visibleState, this.enabledState, this.isTrial, this.selectedState, this.focusState, this.scrollState, this.pendingState, this.confirmState, layoutScope, composer, changed);
    }
}

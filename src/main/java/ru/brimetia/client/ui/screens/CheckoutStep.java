/*
 * Names the four checkout steps in declaration order Plan, Term, Devices, Payment, each holding
 * the string resource id of its label; getEntries returns them in that order, so ordinal() gives
 * positions 0 to 3.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CheckoutStep {
    Plan(R.string.checkout_step_tariff),
    Term(R.string.checkout_step_period),
    Devices(R.string.checkout_step_devices),
    Payment(R.string.checkout_step_payment);

    private static final EnumEntries<CheckoutStep> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int labelRes;

    CheckoutStep(int labelRes) {
        this.labelRes = labelRes;
    }

    public static EnumEntries<CheckoutStep> getEntries() {
        return $ENTRIES;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}

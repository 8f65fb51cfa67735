/*
 * Lists the three checkout plans, Simple, Plus and Ai, each pairing a title string, a description
 * string and an icon drawable resource id fixed at construction; getEntries returns them in that
 * declaration order.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CheckoutPlanKind {
    Simple(R.string.checkout_plan_simple, R.string.checkout_plan_simple_desc, R.drawable.ic_checkout_shield),
    Plus(R.string.checkout_plan_plus, R.string.checkout_plan_plus_desc, R.drawable.ic_checkout_globe),
    Ai(R.string.checkout_plan_ai, R.string.checkout_plan_ai_desc, R.drawable.ic_checkout_brain);

    private static final EnumEntries<CheckoutPlanKind> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int descriptionRes;
    private final int iconRes;
    private final int titleRes;

    /**
     * Arguments come in title, description, icon order, which differs from the order the fields
     * are declared in, so each constant must list its ids in that order.
     */
    CheckoutPlanKind(int titleRes, int descriptionRes, int iconRes) {
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.iconRes = iconRes;
    }

    public static EnumEntries<CheckoutPlanKind> getEntries() {
        return $ENTRIES;
    }

    public final int getDescriptionRes() {
        return this.descriptionRes;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}

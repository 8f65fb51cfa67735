/*
 * Binds a view model, a text, a click action and flags. On invoke it forwards them, with the
 * composer argument and the changed value, to issuedCertificateCard for kind 0 or to
 * leaseDaysRemaining for any other kind.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.brimetia.client.ui.MainViewModel;

public final class SettingsActionLambda implements Function2 {
    public final int kind;
    public final MainViewModel viewModel;
    public final String text;
    public final Function0 onClick;
    public final int flags;

    public SettingsActionLambda(MainViewModel viewModel,
            String text,
            Function0 onClick,
            int flags,
            int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.text = text;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Both branches pass the same four captured values in the same order and differ only in
        // the target. A caller that changes kind therefore does not need to change the captured
        // data.
        switch (this.kind) {
            case 0:
                {
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return SettingsScreenKt.issuedCertificateCard(this.viewModel, this.text, this.onClick, this.flags, composer, changed);
                }
            default:
                {
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return SettingsScreenKt.leaseDaysRemaining(this.viewModel, this.text, this.onClick, this.flags, composer, changed);
                }
        }
    }
}

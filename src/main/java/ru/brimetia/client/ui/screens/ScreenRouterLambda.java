/*
 * Routes a view model and a back action to one of five screen-level builders by kind. The targets
 * are the apps row (0), the direct apps screen (1), its content (2), the notices screen (3) and,
 * for every other value, the onboarding screen. Each branch receives the same arguments in the
 * same order, plus the composer argument and the unboxed changed value.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import ru.brimetia.client.ui.MainViewModel;

public final class ScreenRouterLambda implements Function2 {
    public final int kind;
    public final MainViewModel viewModel;
    public final Function0 onBack;
    public final int flags;

    /**
     * Kind is the last parameter, after flags.
     */
    public ScreenRouterLambda(MainViewModel viewModel,
            Function0 onBack,
            int flags,
            int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.onBack = onBack;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        w0.m_2 composer = (w0.m_2) composerArg;
        int changed = (Integer) changedArg;
        switch (this.kind) {
            case 0:
                return AppsScreenKt.rowEightContent(this.viewModel, this.onBack, this.flags, composer, changed);
            case 1:
                return DirectAppsScreenKt.directAppsScreen(this.viewModel, this.onBack, this.flags, composer, changed);
            case 2:
                return DirectAppsScreenKt.directAppsContent(this.viewModel, this.onBack, this.flags, composer, changed);
            case 3:
                return NoticesScreenKt.noticesScreen(this.viewModel, this.onBack, this.flags, composer, changed);
            default:
                return OnboardingScreenKt.onboardingScreen(this.viewModel, this.onBack, this.flags, composer, changed);
        }
    }
}

/*
 * Binds a view model and an AppRelease so that an update dialog button can act later. Variant 0
 * calls AppNavigationKt.onStartUpdate and any other value calls onPostponeUpdate, each with the
 * same pair.
 */
package ru.brimetia.client.ui.navigation;

import p8.a_2;

import ru.brimetia.client.ui.MainViewModel;
import ru.brimetia.client.update.AppRelease;

public final class UpdateDialogAction implements a_2 {
    public final int variant;
    public final AppRelease release;
    public final MainViewModel viewModel;

    /**
     * Parameter order is view model, release, then variant, while the fields are declared in the
     * reverse order.
     */
    public UpdateDialogAction(MainViewModel mainViewModel, AppRelease appRelease, int variant) {
        this.variant = variant;
        this.release = appRelease;
        this.viewModel = mainViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AppNavigationKt.onStartUpdate(this.viewModel, this.release);
            default:
                return AppNavigationKt.onPostponeUpdate(this.viewModel, this.release);
        }
    }
}

/*
 * Zero-argument callback holding a MainViewModel. invoke passes the model to one of six screen
 * actions chosen by kind and returns that action's result.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.ui.MainViewModel;

public final class ViewModelAction implements p8.a_2 {
    public final MainViewModel model;

    public final int kind;

    public ViewModelAction(MainViewModel mainViewModel, int i) {
        this.kind = i;
        this.model = mainViewModel;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 2 go to account-screen actions, 3 to clearExcludedApps, 4 to
        // onHomeScreenAction, and any higher kind to serversScreenRefresh.
        switch (kind) {
            case 0:
                return AccountScreenKt.accountScreenModelAction0(model);
            case 1:
                return AccountScreenKt.accountScreenModelAction1(model);
            case 2:
                return AccountScreenKt.accountScreen(model);
            case 3:
                return AppsScreenKt.clearExcludedApps(model);
            case 4:
                return HomeScreenKt.onHomeScreenAction(model);
            default:
                return ServersScreenKt.serversScreenRefresh(model);
        }
    }
}

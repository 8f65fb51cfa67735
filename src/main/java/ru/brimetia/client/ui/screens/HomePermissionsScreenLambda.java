/*
 * Wraps either the home screen's usernameInputRow or a permissionCard as a three-argument
 * function. Each constructor fixes kind and fills three shared Object slots with its own values,
 * while enabled is passed through in both cases. Invoke casts the slots and the receiver back
 * according to kind and forwards them with the composer argument and the changed value.
 */
package ru.brimetia.client.ui.screens;

import kotlin.jvm.functions.Function3;

import ru.brimetia.client.data.ConnectionTestResult;
import ru.brimetia.client.data.ConnectionTestState;
import ru.brimetia.client.ui.MainViewModel;

public final class HomePermissionsScreenLambda implements Function3 {
    public final int kind;
    public final Object resultOrIcon;
    public final Object runningOrTitle;
    public final boolean enabled;
    public final Object viewModelOrDescription;

    /**
     * Sets kind 0; the slots hold the connection test result, the running state and the view
     * model.
     */
    public HomePermissionsScreenLambda(ConnectionTestResult result,
            ConnectionTestState.Running running,
            boolean enabled,
            MainViewModel viewModel) {
        this.kind = 0;
        this.resultOrIcon = result;
        this.runningOrTitle = running;
        this.enabled = enabled;
        this.viewModelOrDescription = viewModel;
    }

    @Override
    public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
        // The two branches cast the receiver to different types, u.w0_2 for kind 0 and u.x_2
        // otherwise, so a caller must pass the receiver that matches the constructor it used or
        // get a ClassCastException.
        switch (this.kind) {
            case 0:
                {
                    ConnectionTestResult result = (ConnectionTestResult) this.resultOrIcon;
                    ConnectionTestState.Running running = (ConnectionTestState.Running) this.runningOrTitle;
                    MainViewModel viewModel = (MainViewModel) this.viewModelOrDescription;
                    u.w0_2 layoutScope = (u.w0_2) receiver;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return HomeScreenKt.usernameInputRow(result, running, this.enabled, viewModel, layoutScope, composer, changed);
                }
            default:
                {
                    x1.g_2 icon = (x1.g_2) this.resultOrIcon;
                    String title = (String) this.runningOrTitle;
                    String description = (String) this.viewModelOrDescription;
                    u.x_2 layoutScope = (u.x_2) receiver;
                    w0.m_2 composer = (w0.m_2) composerArg;
                    int changed = (Integer) changedArg;
                    return PermissionsScreenKt.permissionCard(icon, title, description, this.enabled, layoutScope, composer, changed);
                }
        }
    }

    /**
     * Sets kind 1. The icon, title and description reuse the slots of the kind 0 constructor,
     * which is why each field name combines two meanings.
     */
    public HomePermissionsScreenLambda(x1.g_2 icon,
            String title,
            String description,
            boolean enabled) {
        this.kind = 1;
        this.resultOrIcon = icon;
        this.runningOrTitle = title;
        this.viewModelOrDescription = description;
        this.enabled = enabled;
    }
}

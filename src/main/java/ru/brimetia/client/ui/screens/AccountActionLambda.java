/*
 * Packages one of two account-screen actions as a no-argument callback. The constructor captures
 * nine values and a case index. invoke reads the nine back and forwards all of them, in one fixed
 * order, to a static function in AccountScreenKt chosen by that index, so the object holds no
 * logic of its own.
 */
package ru.brimetia.client.ui.screens;

import ru.brimetia.client.data.api.DeviceInfo;
import ru.brimetia.client.ui.MainViewModel;

import a9.d0_2;

import s0.q4_2;

import w0.a1_2;

public final class AccountActionLambda implements p8.a_2 {
    public final int caseIndex;
    public final String subtitle;
    public final String token;
    public final d0_2 navigator;
    public final MainViewModel viewModel;
    public final DeviceInfo deviceInfo;
    public final a1_2 stateA;
    public final a1_2 stateB;
    public final a1_2 stateC;
    public final q4_2 session;

    /**
     * Parameter order differs from field order. The first String becomes token and the second
     * becomes subtitle. Both are String, so a call with the two swapped still compiles but hands
     * each target the wrong text.
     */
    public AccountActionLambda(d0_2 navigator, MainViewModel mainViewModel, DeviceInfo deviceInfo, a1_2 stateA, q4_2 session, String str, a1_2 stateB, String str2, a1_2 stateC, int caseIndex) {
        this.caseIndex = caseIndex;
        this.navigator = navigator;
        this.viewModel = mainViewModel;
        this.deviceInfo = deviceInfo;
        this.stateA = stateA;
        this.session = session;
        this.token = str;
        this.stateB = stateB;
        this.subtitle = str2;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        int caseIndex = this.caseIndex;
        String str = this.subtitle;
        a1_2 launcher = this.stateC;
        d0_2 coroutineScope = this.navigator;
        MainViewModel mainViewModel = this.viewModel;
        DeviceInfo deviceInfo = this.deviceInfo;
        a1_2 launcher2 = this.stateA;
        q4_2 snackbarHostState = this.session;
        String str2 = this.token;
        a1_2 launcher3 = this.stateB;
        // Only 0 picks accountScreenDeviceRow. Any other index, such as 1 or a negative, falls to
        // accountScreenEntry, and both targets receive identical arguments.
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.accountScreenDeviceRow(coroutineScope, mainViewModel, deviceInfo, launcher2, snackbarHostState, str2, launcher3, str, launcher);
            default:
                return AccountScreenKt.accountScreenEntry(coroutineScope, mainViewModel, deviceInfo, launcher2, snackbarHostState, str2, launcher3, str, launcher);
        }
    }
}

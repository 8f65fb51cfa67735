/*
 * Supplies three-argument composable content for one of five panels: the account button, the
 * onboarding welcome slide, the onboarding name inputs, the servers sort menu or the settings
 * support section. Three untyped slots carry each case's captured values, and invoke casts them,
 * along with the scope, according to caseIndex.
 */
package ru.brimetia.client.ui.screens;

import android.content.Context;

import a9.d0_2;

import m.b0_2;

import ru.brimetia.client.ui.MainViewModel;

import u.x_2;

import w0.a1_2;
import w0.c3_2;
import w0.m_2;

public final class ScreenPanelLambda implements p8.q_2 {
    public final int caseIndex;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes caseIndex 4. It stores the Context in third and the a1_2 in second, the slots
     * invokeSupportSection reads them from, even though the parameters arrive in first, context,
     * second order.
     */
    public ScreenPanelLambda(c3_2 first, Context context, a1_2 second) {
        this.caseIndex = 4;
        this.first = first;
        this.third = context;
        this.second = second;
    }

    public ScreenPanelLambda(Object first, Object second, Object third, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Case 1 casts the scope to m.b0_2, while every other case uses u.x_2. Any index outside 0
        // to 3 runs invokeSupportSection.
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.accountScreenButton((MainViewModel) this.first, (d0_2) this.second, (Context) this.third, (x_2) scope, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return OnboardingScreenKt.welcomeSlideContent((p8.a_2) this.first, (p8.a_2) this.second, (p8.a_2) this.third, (b0_2) scope, (m_2) composer, ((Integer) changed).intValue());
            case 2:
                return OnboardingScreenKt.nameInputsContent((a1_2) this.first, (String) this.second, (a1_2) this.third, (x_2) scope, (m_2) composer, ((Integer) changed).intValue());
            case 3:
                return ServersScreenKt.sortMenuItems((p8.l_2) this.first, (a1_2) this.second, (ServerSort) this.third, (x_2) scope, (m_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsScreenKt.invokeSupportSection((c3_2) this.first, (Context) this.third, (a1_2) this.second, (x_2) scope, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

/*
 * Wraps a title and a click callback into a composable. It renders either the account-screen
 * notice or the home-screen announcement card, as chosen by caseIndex.
 */
package ru.brimetia.client.ui.screens;

import w0.m_2;

public final class HomeOrAccountRowLambda implements p8.p_2 {
    public final int caseIndex;
    public final String title;
    public final p8.a_2 onClick;

    public HomeOrAccountRowLambda(String str, p8.a_2 onClick, int caseIndex) {
        this.caseIndex = caseIndex;
        this.title = str;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int caseIndex = this.caseIndex;
        m_2 composer = (m_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (caseIndex) {
            case 0:
                return AccountScreenKt.notice(title, onClick, composer, changed);
            default:
                return HomeScreenKt.AnnouncementCard2(title, onClick, composer, changed);
        }
    }
}

/*
 * Defers a composable built from one captured value: an apps-screen label from a Set, a servers
 * sort label from a ServerSort, or a servers section from an a1_2.
 */
package ru.brimetia.client.ui.screens;

import java.util.Set;

import w0.a1_2;
import w0.m_2;

public final class ServerListContentLambda implements p8.p_2 {
    public final int caseIndex;
    public final Object value;

    public ServerListContentLambda(int caseIndex, Object value) {
        this.caseIndex = caseIndex;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The Set cast is raw, so its element type is not checked here. Every index above 1 goes
        // to serversScreenSection.
        switch (this.caseIndex) {
            case 0:
                return AppsScreenKt.splitAddBanksLabel((Set) this.value, (m_2) composer, ((Integer) changed).intValue());
            case 1:
                return ServersScreenKt.sortMenuLabel((ServerSort) this.value, (m_2) composer, ((Integer) changed).intValue());
            default:
                return ServersScreenKt.serversScreenSection((a1_2) this.value, (m_2) composer, ((Integer) changed).intValue());
        }
    }
}

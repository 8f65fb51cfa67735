/*
 * A zero-argument callable that holds an AccountRepository and, depending on kind, passes it to
 * one of two static AccountRepository operations, so a single class serves two call sites.
 */
package ru.brimetia.client.data;

import functions.ComposeFunction0;

public final class AccountRepositoryInvoker implements ComposeFunction0 {
    public final int kind;
    public final AccountRepository repository;

    public AccountRepositoryInvoker(AccountRepository accountRepository, int kind) {
        this.kind = kind;
        this.repository = accountRepository;
    }

    @Override
    public final Object invoke() {
        // Only kind 0 reconnects the VPN when active; every other value, not just 1, reads the
        // device token.
        switch (this.kind) {
            case 0:
                return AccountRepository.reconnectVpnIfActive(this.repository);
            default:
                return AccountRepository.readDeviceToken(this.repository);
        }
    }
}

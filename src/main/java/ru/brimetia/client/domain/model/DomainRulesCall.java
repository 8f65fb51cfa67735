package ru.brimetia.client.domain.model;

import kotlin.jvm.functions.Function0;

/* Deferred call into DomainRules; variant selects which host set is built. */
public final class DomainRulesCall implements Function0 {
    public final int variant;
    public final DomainRules rules;

    public DomainRulesCall(DomainRules domainRules, int i) {
        this.variant = i;
        this.rules = domainRules;
    }

    @Override
    public final Object invoke() {
        // Only variant 0 gives the proxy hosts; every other value, negatives included, falls
        // through to the direct hosts.
        switch (this.variant) {
            case 0:
                return this.rules.getProxy();
            default:
                return this.rules.getDirect();
        }
    }
}

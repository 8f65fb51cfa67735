/*
 * A one-argument callable that binds a SubscriptionDao_Impl and an entity. Given a DbConnection,
 * it inserts the entity for kind 0 or updates it for any other kind, and returns the result of the
 * static helper.
 */
package ru.brimetia.client.data.db;

import functions.OneArgFunction;

import sqlite.DbConnection;

public final class SubscriptionDaoInvoker implements OneArgFunction {
    public final int kind;
    public final SubscriptionDao_Impl dao;
    public final SubscriptionEntity entity;

    public SubscriptionDaoInvoker(SubscriptionDao_Impl subscriptionDao_Impl, SubscriptionEntity subscriptionEntity, int kind) {
        this.kind = kind;
        this.dao = subscriptionDao_Impl;
        this.entity = subscriptionEntity;
    }

    /**
     * The argument must be a DbConnection; anything else fails the cast with a ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        SubscriptionEntity subscriptionEntity = this.entity;
        // Only 0 inserts; every other kind value leads to an update.
        switch (kind) {
            case 0:
                return SubscriptionDao_Impl.insertEntity(this.dao, subscriptionEntity, (DbConnection) obj);
            default:
                return SubscriptionDao_Impl.updateEntity(this.dao, subscriptionEntity, (DbConnection) obj);
        }
    }
}

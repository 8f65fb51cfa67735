package ru.brimetia.client.data;

import java.util.Comparator;

import ordering.ValueOrder;

import tuples.ValuePair;

public final class DescendingByValue<T> implements Comparator {
    @Override
    public final int compare(Object o, Object o2) {
        // The arguments are swapped, o2 before o, to order by the Long second value in descending
        // order. A non-Long second value fails the cast.
        return ValueOrder.compareValues((Long) ((ValuePair) o2).second, (Long) ((ValuePair) o).second);
    }
}

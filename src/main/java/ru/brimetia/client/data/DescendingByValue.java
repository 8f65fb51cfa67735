package ru.brimetia.client.data;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingByValue implements Comparator<Pair<String, Long>> {
    @Override
    public final int compare(Pair<String, Long> first, Pair<String, Long> second) {
        // The arguments are swapped, o2 before o, to order by the Long second value in descending
        // order.
        return ComparisonsKt.compareValues(second.getSecond(), first.getSecond());
    }
}

package ru.brimetia.client.data;

import java.util.Comparator;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;

public final class DescendingByValue implements Comparator<Pair<String, Long>> {
    @Override
    public final int compare(Pair<String, Long> o, Pair<String, Long> o2) {
        // The arguments are swapped, o2 before o, to order by the Long second value in descending
        // order.
        return ComparisonsKt.compareValues(o2.getSecond(), o.getSecond());
    }
}

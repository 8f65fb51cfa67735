package ru.brimetia.client.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Формирует текст «какая группа везёт трафик» по двум снимкам счётчиков трафика по группам.
 * Чистая функция без состояния.
 *
 * Правила:
 *  - отрицательная дельта -> 0;
 *  - канал с дельтой 0 в строку не попадает;
 *  - каналы сортируются по убыванию дельты:
 *    "carried by канал A NN% (MM MB), канал B NN% (MM MB) (polling window)";
 *  - суммарная дельта 0 -> "carried by unknown (no sampled outbound bytes)".
 */
public final class SpeedTestCarrier {

    public static final int $stable = 0;
    public static final SpeedTestCarrier INSTANCE = new SpeedTestCarrier();

    private SpeedTestCarrier() {}

    /**
     * Возвращает строку, описывающую, какой выходной канал несёт трафик
     * между двумя полингами (prev -> next).
     */
    public static String format(Map<String, Long> prev, Map<String, Long> next) {
        // Дельта на канал; отрицательное (сброс счётчика) -> 0.
        Map<String, Long> d = new LinkedHashMap<>();
        // Only keys present in next are counted. A key seen only in prev is dropped, and a key
        // that is new in next counts from 0.
        for (Map.Entry<String, Long> e : next.entrySet()) {
            long prevVal = 0L;
            Long p = prev.get(e.getKey());
            if (p != null) prevVal = p;
            long delta = e.getValue() - prevVal;
            // A counter lower than before, such as after a reset, counts as 0 rather than as
            // negative traffic.
            if (delta < 0) delta = 0L;
            d.put(e.getKey(), delta);
        }

        // Только каналы с положительной дельтой.
        Map<String, Long> positive = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : d.entrySet()) {
            if (e.getValue() > 0) positive.put(e.getKey(), e.getValue());
        }

        // Список (name, delta) >0.
        List<Pair<String, Long>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : positive.entrySet()) {
            list.add(new Pair<>(e.getKey(), e.getValue()));
        }

        // Сортировка по убыванию дельты.
        List<Pair<String, Long>> sorted = CollectionsKt.sortedWith(list, new DescendingByValue());

        long total = 0L;
        for (Pair<String, Long> e : sorted) total += e.getSecond();

        // Every kept delta is positive, so total is 0 only when no channel grew at all.
        if (total == 0L) {
            return "carried by unknown (no sampled outbound bytes)";
        }

        final long sum = total;
        return "carried by " + CollectionsKt.joinToString(sorted, ", ", "", "", -1, "...",
                pair -> formatEntry(sum, pair)) + " (polling window)";
    }

    /** "имя NN% (MM MB)" — одна запись: доля от суммы всех дельт и мегабайты. */
    private static CharSequence formatEntry(long total, Pair<String, Long> e) {
        String name = e.getFirst();
        long delta = e.getSecond();
        // Rounded to the nearest integer, with ties to even, so the shares need not add up to 100.
        // For example, three equal deltas each show 33%, which totals 99.
        int pct = (int) Math.rint(delta * 100.0 / total);
        // Decimal megabytes, truncated. 1_999_999 bytes shows as 1 MB, and any delta under
        // 1_000_000 shows as 0 MB.
        long mb = delta / 1_000_000L;
        return name + " " + pct + "% (" + mb + " MB)";
    }
}

package ru.brimetia.client.ui.screens;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import ru.brimetia.client.R;
import ru.brimetia.client.data.db.ServerEntity;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServerSort {
    Default(R.string.servers_sort_default),
    Ping(R.string.servers_sort_ping),
    Speed(R.string.servers_sort_speed);
    private static final EnumEntries<ServerSort> entries;
    static {
        ServerSort[] serverSort = values();
        Object frozenList = EnumEntriesKt.enumEntries(serverSort);
        entries = (EnumEntries<ServerSort>) frozenList;
    }

    /**
     * String resource id of this option's visible name, read through getLabel.
     */
    private final int label;

    private ServerSort(int i) {
        this.label = i;
    }

    public static EnumEntries<ServerSort> getEntries() {
        return entries;
    }

    /**
     * Default returns the very list it was given. Ping and Speed return a stably sorted copy of
     * the list. Both arguments must be non-null; the getClass calls throw
     * on null even for Default.
     */
    public final List<ServerEntity> apply(List<ServerEntity> servers, Map<String, Long> speeds) {
        List<ServerEntity> ordered;
        servers.getClass();
        speeds.getClass();
        switch (this) {
            case Default:
                ordered = servers;
                break;
            case Ping:
                ordered = CollectionsKt.sortedWith(servers, new Comparator() {
                    // Servers without a measured ping go last.
                    @Override
                    public final int compare(Object first, Object second) {
                        ServerEntity firstServer = (ServerEntity) first;
                        long pingMs = firstServer.getPingMs();
                        // Zero or negative pings are replaced by Long.MAX_VALUE before comparing.
                        // For example, pings 40 and 0 are compared as 40 against Long.MAX_VALUE.
                        Long firstPing = pingMs > 0 ? firstServer.getPingMs() : Long.MAX_VALUE;
                        ServerEntity secondServer = (ServerEntity) second;
                        return ComparisonsKt.compareValues(firstPing, secondServer.getPingMs() > 0 ? secondServer.getPingMs() : Long.MAX_VALUE);
                    }
                });
                break;
            case Speed:
                ordered = CollectionsKt.sortedWith(servers, new Comparator() {
                    // Fastest first; servers without a measured speed count as 0.
                    @Override
                    public final int compare(Object first, Object second) {
                        // The operands are read in reverse, second before first, and that is what
                        // puts higher speeds ahead. A server whose id has no entry in speeds is
                        // compared as 0.
                        ServerEntity secondServer = (ServerEntity) second;
                        Long secondSpeed = speeds.get(secondServer.getId());
                        Long speed = secondSpeed != null ? secondSpeed.longValue() : 0L;
                        ServerEntity firstServer = (ServerEntity) first;
                        Long firstSpeed = speeds.get(firstServer.getId());
                        return ComparisonsKt.compareValues(speed, firstSpeed != null ? firstSpeed.longValue() : 0L);
                    }
                });
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return ordered;
    }

    public final int getLabel() {
        return this.label;
    }
}

package ru.brimetia.client.data.traffic;

/**
 * Абстракция источника статистики трафика.
 */
public interface TrafficStatsReader {

    /**
     * Returns statistics for all outbound traffic as one string.
     */
    String queryAllOutboundTrafficStats();
}

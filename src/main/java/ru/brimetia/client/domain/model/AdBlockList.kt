package ru.brimetia.client.domain.model

/**
 * Набор правил блокировки рекламы: пакетные списки geosite и свои домены пользователя.
 */
data class AdBlockList(
    /** Пакетные списки geosite; учитываются только входящие в [BUNDLED_LISTS]. */
    val lists: List<String> = listOf(BUNDLED_ADS),
    /** Свои домены пользователя; приводятся к правилам через [normalize]. */
    val domains: List<String> = emptyList(),
) {
    /**
     * Правила: `geosite:<list>` для пакетных списков + нормализованные свои домены
     * (без повторов, не более [MAX_DOMAINS]).
     */
    val rules: List<String> by lazy {
        // Unknown list names are skipped silently.
        val geo = lists.filter { it in BUNDLED_LISTS }.distinct().map { "geosite:$it" }
        // Invalid entries are dropped and duplicates removed after normalizing, so "Example.com"
        // and "domain:example.com" count once. The 2000 cap applies afterwards and keeps the first
        // entries.
        val own = domains.mapNotNull { normalize(it) }.distinct().take(MAX_DOMAINS)
        geo + own
    }

    /**
     * Краткое описание для UI и лога: пакетные списки и число своих доменов
     * (`list + N domains`), либо "nothing", если нет ни того, ни другого.
     */
    fun describe(): String {
        // Counts from rules, so the number reflects dropped, duplicate and capped entries.
        // Normalized domains never start with "geosite:".
        val own = rules.count { !it.startsWith("geosite:") }
        val parts = lists.filter { it in BUNDLED_LISTS }.distinct() + listOfNotNull(
            when {
                own == 0 -> null
                own == 1 -> "1 domain"
                else -> "$own domains"
            },
        )
        return parts.joinToString(" + ").ifEmpty { "nothing" }
    }

    /** Кратко, через [describe], а не полным списком [rules]. */
    override fun toString(): String = "AdBlockList(${describe()})"

    companion object {
        /** Пакетный список geosite по умолчанию. */
        const val BUNDLED_ADS: String = "category-ads"

        val BUNDLED_LISTS: Set<String> = setOf(BUNDLED_ADS)

        /** Максимум своих доменов в [rules]. */
        const val MAX_DOMAINS = 2000

        // Имя хоста: метки из a–z, 0–9 и '-', разделённые точками, всего не длиннее 253 символов.
        private val NAME = Regex("^(?=.{1,253}$)([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?$")

        /**
         * Приводит запись к правилу: необязательный префикс `domain:` (по умолчанию) или `full:`,
         * за ним имя хоста в нижнем регистре. Возвращает null, если имя хоста невалидно.
         */
        fun normalize(raw: String): String? {
            val s = raw.trim().lowercase()
            val (prefix, name) = when {
                s.startsWith("full:") -> "full:" to s.removePrefix("full:")
                s.startsWith("domain:") -> "domain:" to s.removePrefix("domain:")
                else -> "domain:" to s
            }
            // A name needs at least one dot and no trailing dot. " Full:Ads.Example.COM " gives
            // "full:ads.example.com", while "localhost" gives null.
            return name.takeIf { NAME.matches(it) }?.let { "$prefix$it" }
        }
    }
}

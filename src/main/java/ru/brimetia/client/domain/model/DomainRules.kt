package ru.brimetia.client.domain.model

/**
 * Пользовательские domain-правила маршрутизации.
 *
 * [proxyDomains] идут в прокси, [directDomains] — напрямую.
 *
 * [removeBuiltin] — встроенные домены, которые надо исключить из дефолтного proxy-списка.
 */
data class DomainRules(
    val proxyDomains: List<String> = emptyList(),
    val directDomains: List<String> = emptyList(),
    val removeBuiltin: List<String> = emptyList(),
) {
    // Вычисляются один раз при первом обращении.
    val proxy: List<String> by lazy { resolveProxyDomains(this) }
    /**
     * Lazy properties are outside the constructor, so they are not part of equals or copy; a copy
     * computes them again.
     */
    val direct: List<String> by lazy { resolveDirectDomains(this) }

    // Краткое представление вместо дампа списков доменов.
    override fun toString(): String = "DomainRules(proxy ${proxy.size}, direct ${direct.size})"

    companion object {
        /** Встроенный список доменов Google-экосистемы, идущих в прокси. */
        val GOOGLE = listOf(
            // Поиск Google / окружение
            "google.com", "google.ru", "google.by", "google.kz", "google.com.ua",
            "googleapis.com", "gstatic.com", "googleusercontent.com", "googlevideo.com", "ggpht.com",
            "gvt1.com", "gvt2.com", "gvt3.com", "1e100.net", "goo.gl", "g.co", "withgoogle.com",
            // Аккаунты, сервисы, gmail
            "gmail.com", "googlemail.com", "android.com", "chrome.com", "chromium.org",
            "google-analytics.com", "googletagmanager.com", "googlesyndication.com", "googleadservices.com",
            "doubleclick.net", "app-measurement.com", "firebaseio.com", "firebaseapp.com", "crashlytics.com",
            // Блогспот, youtube
            "blogger.com", "blogspot.com", "googleblog.com",
            "youtube.com", "youtube.ru", "youtu.be", "ytimg.com", "youtube-nocookie.com", "youtubekids.com",
        )

        const val MAX_DOMAINS = 500

        private fun resolveProxyDomains(rules: DomainRules): List<String> {
            // Встроенные домены, исключённые пользователем, по нормализованному значению.
            val removedNormalized = rules.removeBuiltin
                .mapNotNull { AdBlockList.normalize(it) }
                .toSet()
            // removeBuiltin filters only the built-in list. A domain that is both removed and
            // listed by the user still goes to the proxy.
            val protectedLeft = GOOGLE
                .mapNotNull { AdBlockList.normalize(it) }
                .filter { it !in removedNormalized }
            // The limit applies before normalization, so invalid entries still count toward the
            // 500.
            val user = rules.proxyDomains
                .take(MAX_DOMAINS)
                .mapNotNull { AdBlockList.normalize(it) }
            // Built-in domains come first and user domains after; distinct keeps the first
            // occurrence, so that order holds. Entries that normalize to null are dropped.
            return (protectedLeft + user).distinct()
        }

        /**
         * Домены принудительного direct. При конфликте с proxy домен остаётся в proxy.
         */
        private fun resolveDirectDomains(rules: DomainRules): List<String> {
            val direct = rules.directDomains
                .take(MAX_DOMAINS)
                .mapNotNull { AdBlockList.normalize(it) }
                .distinct()
            // This reads the lazy proxy list, so it is computed first. A domain in both lists
            // stays in the proxy.
            val proxySet = rules.proxy.toSet()
            return direct.filter { it !in proxySet }
        }
    }
}

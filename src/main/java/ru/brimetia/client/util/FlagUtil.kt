/*
 * Picks a flag emoji for a name. A flag already in the name is returned as is; otherwise the name
 * plus an optional extra string is searched for country keywords, then two-letter codes, and a
 * globe is returned if nothing matches.
 */
package ru.brimetia.client.util

object FlagUtil {
    /**
     * Matches any two adjacent regional indicator symbols, but does not check that the pair is a
     * real country.
     */
    val FLAG_REGEX = Regex("[\\x{1F1E6}-\\x{1F1FF}]{2}")

    /**
     * Entries are tried in list order, and keywords match as substrings, so a short keyword can
     * hit inside a longer word.
     */
    private val COUNTRY_KEYWORD_MAP = listOf(
        listOf("finland", "suomi", "хельсинки", "финляндия") to "🇫🇮",
        listOf("germany", "deutschland", "франкфурт", "германия", "berlin") to "🇩🇪",
        listOf("netherlands", "amsterdam", "нидерланды", "амстердам", "holland") to "🇳🇱",
        listOf("russia", "moscow", "россия", "москва", "spb", "питер") to "🇷🇺",
        listOf("united states", "usa", "сша", "america", "new york", "los angeles", "miami") to "🇺🇸",
        listOf("united kingdom", "great britain", "london", "великобритания", "англия") to "🇬🇧",
        listOf("turkey", "istanbul", "турция", "стамбул") to "🇹🇷",
        listOf("kazakhstan", "almaty", "казахстан", "алматы") to "🇰🇿",
        listOf("france", "paris", "франция", "париж") to "🇫🇷",
        listOf("sweden", "stockholm", "швеция", "стокгольм") to "🇸🇪",
        listOf("poland", "warsaw", "польша", "варшава") to "🇵🇱",
        listOf("japan", "tokyo", "япония", "токио") to "🇯🇵",
        listOf("singapore", "сингапур") to "🇸🇬",
        listOf("hong kong", "гонконг") to "🇭🇰",
        listOf("switzerland", "швейцария", "цюрих") to "🇨🇭",
        listOf("austria", "вена", "австрия") to "🇦🇹",
        listOf("canada", "канада", "торонто") to "🇨🇦"
    )

    private val ISO_CODE_MAP = mapOf(
        "fi" to "🇫🇮", "de" to "🇩🇪", "nl" to "🇳🇱", "ru" to "🇷🇺", "us" to "🇺🇸",
        "uk" to "🇬🇧", "gb" to "🇬🇧", "tr" to "🇹🇷", "kz" to "🇰🇿", "fr" to "🇫🇷",
        "se" to "🇸🇪", "pl" to "🇵🇱", "jp" to "🇯🇵", "sg" to "🇸🇬", "hk" to "🇭🇰",
        "ch" to "🇨🇭", "at" to "🇦🇹", "ca" to "🇨🇦"
    )

    fun getCountryFlag(name: String, customFlag: String = ""): String {
        // An emoji flag already present in the name wins
        FLAG_REGEX.find(name)?.let { return it.value }
        // The extra string is searched only by keywords and codes, never by the flag regex.
        val raw = "$name $customFlag".lowercase()
        for ((keywords, emoji) in COUNTRY_KEYWORD_MAP) {
            if (keywords.any { raw.contains(it) }) return emoji
        }
        // Fall back to two-letter country codes among the words
        val segments = raw.split(Regex("[^a-z0-9]+"))
        for (segment in segments) {
            ISO_CODE_MAP[segment]?.let { return it }
        }
        return "🌐"
    }
}

/*
 * Sorts an Android package name into a category, or into none. It checks four sources in a fixed
 * order: the exact built-in map, the built-in family prefixes, the caller's extra packages and
 * then the caller's extra prefixes. Both caller sources yield only OTHER. The built-in tables are
 * filled once, when the object is initialized. Caller data comes in with each call and defaults to
 * empty, so by default only the built-ins apply. The yes/no check simply asks whether a category
 * was found.
 */
package ru.brimetia.client.domain

import androidx.annotation.StringRes
import ru.brimetia.client.R

/**
 * Приложения по категориям: встроенный список пакетов и префиксов семейств,
 * который дополняется [Remote].
 */
object VpnSensitiveApps {

    /**
     * Each category holds a string resource id for its display title. OTHER is never found in the
     * built-in tables and comes only from a Remote match.
     */
    enum class Category(@param:StringRes val title: Int) {
        SOCIAL(R.string.direct_cat_social),
        GOV(R.string.direct_cat_gov),
        BANKS(R.string.direct_cat_banks),
        SHOPPING(R.string.direct_cat_shopping),
        FOOD(R.string.direct_cat_food),
        TRAVEL(R.string.direct_cat_travel),
        CARRIERS(R.string.direct_cat_carriers),
        MEDIA(R.string.direct_cat_media),

        /** Пакеты и префиксы из [Remote]. */
        OTHER(R.string.direct_cat_other),
    }

    /** Дополнительные пакеты и префиксы. По умолчанию — ничего (только встроенный список). */
    data class Remote(
        val packages: Set<String> = emptySet(),
        val prefixes: List<String> = emptyList(),
    )

    /**
     * Exact package-to-category lookup. Because put overwrites, a package listed under two
     * categories would keep the one added last.
     */
    private val PACKAGES: Map<String, Category> = buildMap {
        /**
         * Local helper that maps every given id to one category in the map being built.
         */
        fun add(cat: Category, vararg ids: String) = ids.forEach { put(it, cat) }
        add(Category.SOCIAL, "com.vkontakte.android", "com.vk.im", "com.vk.vkvideo",
            "com.uma.musicvk", "com.vk.calls", "ru.ok.android", "ru.oneme.app",
            "ru.mail.mailapp", "ru.mail.cloud", "ru.zen.android", "ru.rutube.app", "ru.vk.store")
        add(Category.GOV, "ru.rostel", "ru.gosuslugi.goskey", "ru.gosuslugi.auto",
            "ru.gosuslugi.culture", "ru.sigma.gisgkh", "ru.fns.lkfl",
            "com.gnivts.selfemployed", "ru.mos.app", "ru.altarix.mos.pgu")
        add(Category.BANKS, "ru.sberbankmobile", "com.idamob.tinkoff.android",
            "ru.vtb24.mobilebanking.android", "ru.alfabank.mobile.android",
            "ru.gazprombank.android.mobilebank.app", "ru.raiffeisennews", "logo.com.mbanking",
            "ru.mkb.mobile", "ru.rshb.dbo", "ru.sovcomcard.halva.v1",
            "ru.bankuralsib.mb.android", "ru.akbars.mobile", "ru.lewis.dbo",
            "ru.ozon.fintech.finance", "com.yandex.bank", "ru.yoo.money", "ru.nspk.mirpay",
            "ru.nspk.sbpay", "ru.homecredit.mycredit", "com.openbank", "ru.bspb", "cz.bsc.rc",
            "com.bank.domrf.v2", "ru.otpbank.mobile", "ru.rb.business", "ru.rosbank.android",
            "ru.mts.money", "ru.unicredit.android", "ru.alfadirect.app", "ru.tinkoff.investing",
            "ru.vtb.invest")
        add(Category.SHOPPING, "ru.ozon.app.android", "com.wildberries.ru", "ru.beru.android",
            "com.avito.android", "ru.megamarket.marketplace", "com.lamoda.lite",
            "ru.aliexpress.buyer", "ru.detmir.dmbonus", "ru.filit.mvideo.b2c", "ru.mvm.eldo",
            "ru.dns.shop.android", "ru.citilink", "ru.leroymerlin.mobile", "ru.sportmaster.app",
            "goldapple.ru.goldapple.customers", "ru.letu", "ru.cian.main",
            "ru.domclick.mortgage", "ru.hh.android", "ru.auto.ara", "ru.drom.baza.android.app")
        add(Category.FOOD, "com.apegroup.mcdonaldsrussia", "ru.burgerking", "ru.kfc.kfc_delivery",
            "ru.dodopizza.app", "ru.foodfox.client", "com.yandex.lavka", "ru.instamart",
            "ru.sbcs.store", "ru.vkusvill", "ru.pyaterochka.app.browser", "ru.perekrestok.app",
            "ru.tander.magnit", "com.icemobile.lenta.prod", "ru.myauchan.droid",
            "www.metro.mshop.ru", "ru.chibbis")
        add(Category.TRAVEL, "ru.yandex.taxi", "ru.dublgis.dgismobile", "ru.yandex.yandexmaps",
            "ru.yandex.yandexnavi", "ru.rzd.pass", "ru.aeroflot", "ru.tutu.tutu_emp",
            "ru.aviasales", "ru.mosmetro.metro", "com.yandex.mobile.drive", "com.carshering",
            "com.punicapp.whoosh", "ru.urentbike.app", "com.logistic.sdek",
            "com.octopod.russianpost.client.android")
        add(Category.CARRIERS, "ru.mts.mymts", "ru.megafon.mlk", "ru.beeline.services",
            "ru.tele2.mytele2", "com.dartit.RTcabinet")
        add(Category.MEDIA, "ru.kinopoisk", "ru.more.play", "ru.ivi.client", "ru.rt.video.app.mobile",
            "ru.start.androidmobile", "ru.mts.mtstv", "gpm.tnt_premier",
            "ru.yandex.music", "com.zvooq.openplay", "ru.yandex.disk", "ru.yandex.mail")
    }

    /** Префиксы семейств пакетов, чтобы не перечислять каждое приложение семейства. */
    private val PREFIXES: List<Pair<String, Category>> = listOf(
        "com.vkontakte." to Category.SOCIAL,
        "com.vk." to Category.SOCIAL,
        "ru.ok." to Category.SOCIAL,
        "ru.oneme." to Category.SOCIAL,
        "ru.gosuslugi." to Category.GOV,
        "ru.sberbank" to Category.BANKS,
        "ru.vtb" to Category.BANKS,
        "ru.alfabank." to Category.BANKS,
        "ru.tinkoff." to Category.BANKS,
        "ru.gazprombank." to Category.BANKS,
        "ru.raiffeisen" to Category.BANKS,
        "ru.rosbank." to Category.BANKS,
        "ru.pochtabank." to Category.BANKS,
        "ru.sovcom" to Category.BANKS,
        "ru.psbank." to Category.BANKS,
        "ru.rshb." to Category.BANKS,
        "ru.akbars." to Category.BANKS,
        "ru.nspk." to Category.BANKS,
        "ru.mtsbank." to Category.BANKS,
        "ru.ozon." to Category.SHOPPING,
        "ru.wildberries." to Category.SHOPPING,
    )

    /** Категория приложения или null, если пакета нет ни во встроенном списке, ни в [remote]. */
    fun categoryOf(packageName: String, remote: Remote = Remote()): Category? {
        // The exact lookup runs before any prefix, so a listed package keeps its own category. For
        // example, "ru.ozon.fintech.finance" returns BANKS here, although the "ru.ozon." prefix
        // would give SHOPPING.
        PACKAGES[packageName]?.let { return it }
        // The first matching prefix in list order wins. A prefix with no trailing dot matches any
        // continuation, so "ru.vtb" covers "ru.vtb24.mobilebanking.android" and "ru.sberbank"
        // covers "ru.sberbankmobile".
        PREFIXES.firstOrNull { packageName.startsWith(it.first) }?.let { return it.second }
        // Remote entries are checked only after every built-in check fails, so they cannot
        // reclassify a built-in app. "ru.ozon.app.android" stays SHOPPING even if it is also
        // listed in remote.packages.
        if (packageName in remote.packages) return Category.OTHER
        // An empty string in remote.prefixes matches every package, because startsWith("") is
        // always true.
        if (remote.prefixes.any { packageName.startsWith(it) }) return Category.OTHER
        // Null means the package appears in no built-in table and in no Remote entry.
        return null
    }

    /**
     * This is true exactly when one of the four checks in categoryOf finds a category, with the
     * same default of an empty Remote.
     */
    fun matches(packageName: String, remote: Remote = Remote()): Boolean =
        categoryOf(packageName, remote) != null
}

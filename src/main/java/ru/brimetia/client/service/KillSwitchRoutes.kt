package ru.brimetia.client.service

import java.math.BigInteger
import java.net.InetAddress

/**
 * Маршруты Kill-Switch: либо default-маршрут целиком, либо дополнение LAN-диапазонов
 * (чтобы локальная сеть шла мимо туннеля).
 */
object KillSwitchRoutes {

    data class Route(val address: String, val prefix: Int)

    // LAN CIDR-листы, исключаемые из маршрутов при passLan.
    private val LAN_V4 = listOf(
        "10.0.0.0/8",
        "172.16.0.0/12",
        "192.168.0.0/16",
        "169.254.0.0/16",
        "224.0.0.0/4",
    )

    private val LAN_V6 = listOf(
        "fc00::/7",
        "fe80::/10",
        "ff00::/8",
    )

    fun v4(passLan: Boolean): List<Route> =
        if (passLan) complement(32, LAN_V4) else listOf(Route("0.0.0.0", 0))

    fun v6(passLan: Boolean): List<Route> =
        if (passLan) complement(128, LAN_V6) else listOf(Route("::", 0))

    // ── дополнение множества интервалов до двоичных CIDR-префиксов ─────────────
    //
    // Классический обход дерева: берём узел /p; если ни одно исключение его не пересекает,
    // выводим; если он целиком покрыт одним исключением — пропускаем; иначе углубляемся
    // в два ребёнка.

    fun complement(bits: Int, exclusions: List<String>): List<Route> {
        val ranges = exclusions.map { range(it, bits) }
        val out = mutableListOf<Route>()
        /**
         * The walk starts at the /0 root, which covers the whole address space.
         */
        complementWalk(bits, ranges, out, BigInteger.ZERO, 0)
        return out
    }

    private fun complementWalk(
        bits: Int,
        ranges: List<Pair<BigInteger, BigInteger>>,
        out: MutableList<Route>,
        node: BigInteger,
        prefix: Int,
    ) {
        val span = BigInteger.ONE.shiftLeft(bits - prefix)
        val end = node + span
        // Ranges are half-open, so intervals that only touch do not count as overlapping.
        val hit = ranges.filter { it.first < end && node < it.second }
        if (hit.isEmpty()) {
            out += Route(format(node, bits), prefix)
            return
        }
        // An exclusion covering the whole node drops it; a partial overlap falls through and
        // splits the node into two halves.
        if (hit.any { it.first <= node && end <= it.second }) return
        // prefix == bits невозможен на практике: leaf /bits (один адрес) всегда целиком
        // либо не пересекается с исключениями — так или иначе обработан выше.
        val half = span.shiftRight(1)
        complementWalk(bits, ranges, out, node, prefix + 1)
        complementWalk(bits, ranges, out, node + half, prefix + 1)
    }

    private fun format(value: BigInteger, bits: Int): String {
        val bytes = value.toByteArray()
        val size = bits / 8
        val padded = ByteArray(size)
        val copyLen = minOf(bytes.size, size)
        // toByteArray may add a leading sign byte or return fewer bytes than the address; keep the
        // low bytes and zero-pad the front.
        System.arraycopy(bytes, bytes.size - copyLen, padded, size - copyLen, copyLen)
        return InetAddress.getByAddress(padded).hostAddress!!
    }

    /** BigInteger-границы CIDR: [first, second). */
    private fun range(cidr: String, bits: Int): Pair<BigInteger, BigInteger> {
        val (host, prefix) = cidr.split("/")
        // Signum 1 reads the bytes as unsigned; the host's address family must match bits.
        val base = BigInteger(1, InetAddress.getByName(host).address)
        val size = BigInteger.ONE.shiftLeft(bits - prefix.toInt())
        return Pair(base, base + size)
    }
}

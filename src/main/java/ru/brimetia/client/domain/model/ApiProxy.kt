package ru.brimetia.client.domain.model

import java.net.InetAddress
import java.net.ServerSocket
import java.security.SecureRandom

/**
 * Параметры локального прокси с авторизацией: порт на [HOST], имя и пароль.
 * Создаются случайно через [random].
 */
data class ApiProxy(val port: Int, val user: String, val pass: String) {

    /** Имя и пароль не выводим. */
    override fun toString(): String = "ApiProxy(port=$port)"

    companion object {
        /** Адрес только локальный: 127.0.0.1. */
        val HOST: InetAddress = InetAddress.getByAddress(byteArrayOf(127, 0, 0, 1))

        /** Случайный набор: свободный порт + hex-имя и hex-пароль по 16 случайных байт. */
        fun random(): ApiProxy {
            // Свободный порт: сокет на порту 0 открывается и сразу закрывается.
            val port = ServerSocket(0, 1, HOST).use { it.localPort }
            // One generator draws both tokens, so the name and password are independent values.
            val rnd = SecureRandom()
            // Each token is 16 bytes written as 32 lowercase hex characters. Negative bytes still
            // format as two digits, e.g. -1 gives "ff".
            fun tok() = ByteArray(16).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            return ApiProxy(port, tok(), tok())
        }
    }
}

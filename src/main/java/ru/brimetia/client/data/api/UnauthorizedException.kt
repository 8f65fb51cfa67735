package ru.brimetia.client.data.api

/**
 * Device token больше не принимается сервером.
 */
class UnauthorizedException(message: String = "Unauthorized device token") : Exception(message)

package ru.brimetia.client.data.api

/** Thrown when restore attempts are rate-limited. */
class RestoreRateLimitException(message: String = "Too many restore attempts. Please wait.") : Exception(message)

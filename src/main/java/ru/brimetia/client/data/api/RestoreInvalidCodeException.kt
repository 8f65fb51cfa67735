package ru.brimetia.client.data.api

/** Thrown when the restore code is rejected. */
class RestoreInvalidCodeException(message: String = "Invalid restore code") : Exception(message)

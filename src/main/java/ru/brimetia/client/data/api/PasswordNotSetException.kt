/*
 * Exception whose message defaults to "Password not set" when none is given.
 */
package ru.brimetia.client.data.api

class PasswordNotSetException(message: String = "Password not set") : Exception(message)

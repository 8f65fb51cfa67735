/*
 * Exception whose message, unless one is passed in, is a fixed invalid email-or-password text.
 */
package ru.brimetia.client.data.api

class InvalidCredentialsException(message: String = "Invalid email or password") : Exception(message)

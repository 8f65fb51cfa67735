/*
 * Exception signalling a rejected payment method, with a default message.
 */
package ru.brimetia.client.data.api

class MethodNotAllowedException(message: String = "Payment method not allowed") : Exception(message)

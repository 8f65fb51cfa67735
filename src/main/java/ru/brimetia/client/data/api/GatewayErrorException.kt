/*
 * Plain exception whose message defaults to a payment gateway error text when none is given.
 */
package ru.brimetia.client.data.api

class GatewayErrorException(message: String = "Payment gateway error") : Exception(message)

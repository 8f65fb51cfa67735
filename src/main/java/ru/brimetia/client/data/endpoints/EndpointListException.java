/*
 * Checked exception that carries a message; the constructor rejects a null message by
 * dereferencing it.
 */
package ru.brimetia.client.data.endpoints;

public final class EndpointListException extends Exception {

	public static final int $stable = 8;

	public EndpointListException(String message) {
		super(message);
		message.getClass();
	}
}

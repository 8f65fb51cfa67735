package ru.brimetia.client.data.endpoints;

public final class EndpointListException extends Exception {

	public static final int $stable = 8;

	public EndpointListException(String str) {
		super(str);
		// A null message is rejected here with a NullPointerException, after the superclass has
		// already stored it.
		str.getClass();
	}
}

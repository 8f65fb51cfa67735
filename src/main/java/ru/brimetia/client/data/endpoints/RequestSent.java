/*
 * Tracks, for each OkHttp call, whether header writing has started and which child call it owns.
 * Callers use this to tell whether a request may have reached the server and to cancel the child
 * together with its parent. create registers the state when OkHttp builds the call's listener.
 * attach and detach set and clear the child, reset clears the flag, and sent reads it.
 */
package ru.brimetia.client.data.endpoints;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.EventListener;

public final class RequestSent implements EventListener.Factory {

	public static final RequestSent INSTANCE = new RequestSent();
	/**
	 * Weak keys let a call's state be collected once nothing else refers to the call; the map is
	 * synchronized so every static method can run on any thread.
	 */
	private static final Map<Call, State> flags = Collections.synchronizedMap(new WeakHashMap<Call, State>());
	public static final int $stable = 8;

	private RequestSent() {
	}

	public static void attach(Call call, Call owned) {
		call.getClass();
		owned.getClass();
		State state = flags.get(call);
		if (state != null) {
			AtomicReference<Call> child = state.getChild();
			if (child != null) {
				child.set(owned);
			}
		}
		// A parent cancelled before attach has already fired its canceled event with no child set,
		// so the child is cancelled here directly.
		if (call.isCanceled()) {
			owned.cancel();
		}
	}

	@Override
	public EventListener create(Call call) {
		call.getClass();
		State state = new State();
		// Registered before the listener is returned, so attach, reset and sent find state for any
		// call built with this factory.
		flags.put(call, state);
		return new EventListener() {
			@Override
			public void canceled(Call call) {
				call.getClass();
				Call owned = state.getChild().get();
				if (owned != null) {
					owned.cancel();
				}
			}

			@Override
			public void requestHeadersStart(Call call) {
				call.getClass();
				// Set as soon as header writing starts, before any reply, so a failure after this
				// point may follow a request the server already received.
				state.getSent().set(true);
			}
		};
	}

	public static void detach(Call call, Call owned) {
		call.getClass();
		owned.getClass();
		State state = flags.get(call);
		if (state != null) {
			AtomicReference<Call> child = state.getChild();
			if (child != null) {
				do {
					// The child is cleared only while it is still the owned call, so a child set by a
					// later attach is kept.
					if (child.compareAndSet(owned, null)) {
						return;
					}
				} while (child.get() == owned);
			}
		}
	}

	public static void reset(Call call) {
		call.getClass();
		State state = flags.get(call);
		if (state != null) {
			AtomicBoolean sent = state.getSent();
			if (sent != null) {
				sent.set(false);
			}
		}
	}

	/**
	 * Returns null, not false, for a call that was not built with this listener factory.
	 */
	public static Boolean sent(Call call) {
		call.getClass();
		State state = flags.get(call);
		if (state != null) {
			AtomicBoolean sent = state.getSent();
			if (sent != null) {
				return Boolean.valueOf(sent.get());
			}
		}
		return null;
	}

	public static final class State {
		private final AtomicBoolean sent = new AtomicBoolean(false);
		private final AtomicReference<Call> child = new AtomicReference<>();

		public final AtomicReference<Call> getChild() {
			return child;
		}

		public final AtomicBoolean getSent() {
			return sent;
		}
	}
}

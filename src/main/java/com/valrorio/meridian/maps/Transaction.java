/*
 * Carries a batch of markers and one change type for the map, with an animation duration, an
 * optional completion listener and an increasing id. Builder edits the single instance it creates,
 * and build returns that same instance.
 */
package com.valrorio.meridian.maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class Transaction {
	public enum Type {UPDATE, REMOVE, INVALIDATE}

	/**
	 * Told by the map when the transaction has been applied and drawn.
	 */
	public interface Listener {
		void onTransactionComplete(Transaction transaction);
	}

	private Listener listener;
	private Type type;
	private long animationDuration = 500L;
	private final List markers;

	private final long id;
	/**
	 * Shared by all transactions; atomic increments give unique ids across threads, starting at 1.
	 */
	private static AtomicLong idCounter = new AtomicLong(0);

	private Transaction() {
		this.markers = new ArrayList();
		// UPDATE unless setType changes it.
		this.type = Type.UPDATE;
		this.id = Transaction.idCounter.incrementAndGet();
	}

	public long getAnimationDuration() {
		return this.animationDuration;
	}

	public Marker[] getMarkers() {
		// Returns null rather than an empty array when there are no markers, and callers check for
		// that. Each call returns a new array.
		if (this.markers.size() <= 0) return null;
		final Marker[] result = new Marker[this.markers.size()];
		this.markers.toArray(result);
		return result;
	}

	public Listener getListener() {
		return this.listener;
	}

	public Type getType() {
		return this.type;
	}

	public static class Builder {
		private final Transaction transaction;

		public Builder() {
			this.transaction = new Transaction();
		}

		public Builder addMarker(Marker m) {
			this.transaction.markers.add(m);
			return this;
		}

		public Builder addMarkers(Collection markers) {
			this.transaction.markers.addAll(markers);
			return this;
		}

		public Transaction build() {
			return this.transaction;
		}

		public Builder setAnimated(boolean animated) {
			// true keeps a positive duration and restores 500 when it is zero or less; false sets
			// it to 0.
			this.transaction.animationDuration = animated ? (this.transaction.animationDuration <= 0 ? 500L : this.transaction.animationDuration) : 0;
			return this;
		}

		public Builder setAnimationDuration(long length) {
			this.transaction.animationDuration = length;
			return this;
		}

		public Builder setListener(Listener listener) {
			this.transaction.listener = listener;
			return this;
		}

		public Builder setType(Type type) {
			this.transaction.type = type;
			return this;
		}
	}
}

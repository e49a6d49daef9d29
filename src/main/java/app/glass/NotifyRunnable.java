/*
 * A runnable that stores a value and a key and, when run, passes both to the owning
 * ResourceLoader's callback through onResult.
 */
package app.glass;

import java.io.Serializable;

public final class NotifyRunnable implements Runnable {
	public final Object key;
	public final ResourceLoader owner;
	public final int value;

	public NotifyRunnable(ResourceLoader owner, int value, Serializable key) {
		this.owner = owner;
		this.value = value;
		this.key = key;
	}
	@Override
	public final void run() {
		owner.callback.onResult(value, (Serializable) key);
	}
}

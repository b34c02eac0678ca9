/*
 * Runnable whose cancelled flag makes run skip execute; the flag is volatile so writes from other
 * threads are seen.
 */
package com.valtalia.enews.util;

public abstract class SkippableTask implements Runnable {
	public volatile boolean cancelled = false;

	public void setCancelled(boolean oCancelled) {
		this.cancelled = oCancelled;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		execute();
	}

	public abstract void execute();

}

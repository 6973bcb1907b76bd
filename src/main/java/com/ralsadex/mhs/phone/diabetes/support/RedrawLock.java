package com.ralsadex.mhs.phone.diabetes.support;

/**
 * Wakes a drawing thread when its picture changed: notifyChange marks a change, waitForChange
 * blocks until there is one (a negative timeout waits without limit) and then takes it.
 */
public class RedrawLock {
	private boolean changed;

	public synchronized void notifyChange() {
		changed = true;
		notifyAll();
	}

	public synchronized void waitForChange(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!changed) {
			if (timeoutMillis < 0) {
				wait();
			} else {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				wait(left);
			}
		}
		changed = false;
	}
}

package com.daldavel.module.manager;

/**
 * Counts the tries of one network call and the timeout each try waits.
 */
public class NetworkTimeChecker {

	// A measured round trip is kept as the next call's timeout with this headroom, and never below
	// the starting timeout, so that a fast reply does not leave a timeout the next call cannot meet.
	private static final int HEADROOM = 2;
	private static final int MIN_TIME_TO_WAIT = 5000;

	private final int retries;
	private int tries = 0;
	private int timeToWait;
	private boolean retry = true;

	public NetworkTimeChecker(int retries, int initTimeout) {
		this.retries = retries;
		this.timeToWait = initTimeout;
	}

	public boolean shouldRetry() {
		return retry && tries < retries;
	}

	public int getTimeToWait() {
		return timeToWait;
	}

	public void setTimeToWait(int elapsed) {
		timeToWait = Math.max(elapsed * HEADROOM, MIN_TIME_TO_WAIT);
	}

	public void stopRetry() {
		retry = false;
	}

	// A try timed out: the next one waits twice as long; throws once no try is left.
	public void errorOccured() throws Exception {
		tries++;
		if (tries >= retries) {
			throw new Exception("network timed out " + tries + " times");
		}
		timeToWait *= 2;
	}
}

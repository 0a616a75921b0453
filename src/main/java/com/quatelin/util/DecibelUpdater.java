/*
 * Reads a level from dView.listener, shows it with setLevel, then reposts dView.ticker to run
 * again 100 ms later.
 */
package com.quatelin.util;

/**
 * Decibel updater
 */
final class DecibelUpdater implements Runnable {
	final DecibelView dView;

	DecibelUpdater(DecibelView dView) {
		this.dView = dView;
	}

	@Override
	public final void run() {
		int dB = dView.listener.getDecibel();
		dView.setLevel(dB);
		dView.postDelayed(dView.ticker, 100L);
	}
}

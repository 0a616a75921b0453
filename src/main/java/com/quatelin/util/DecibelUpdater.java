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
		int dB = dView.reader.getDecibel();
		dView.updateDecibel(dB);
		dView.postDelayed(dView.updater, 100L);
	}
}

/*
 * Scrolls a ScrollLayout to its first child's top edge. The constructor always sets smooth, so the
 * scroll is always animated through smoothScrollTo.
 */
package com.quatelin.util;

/**
 * Scroll to top task
 */
final class ScrollToTopTask implements Runnable {
	private final boolean smooth;
	final ScrollLayout layout;

	ScrollToTopTask(ScrollLayout layout) {
		this.layout = layout;
		this.smooth = true;
	}

	@Override
	public final void run() {
		int offset = layout.getChildAt(0).getTop();
		if (smooth) {
			layout.smoothScrollTo(0, offset);
		} else {
			layout.scrollTo(0, offset);
		}
	}
}

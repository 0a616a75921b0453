/*
 * Scrolls a ScrollLayout so that its first child's bottom edge becomes the y offset, either
 * animated or instantly depending on the constructor flag.
 */
package com.quatelin.util;

/**
 * Scroll to bottom task
 */
final class ScrollToBottomTask implements Runnable {
	private final boolean smooth;
	final ScrollLayout layout;

	ScrollToBottomTask(ScrollLayout layout, boolean smooth) {
		this.layout = layout;
		this.smooth = smooth;
	}

	@Override
	public final void run() {
		// For example, a first child with its bottom at 2000 px results in a scroll to (0, 2000).
		int offset = layout.getChildAt(0).getBottom();
		if (smooth) {
			layout.smoothScrollTo(0, offset);
		} else {
			layout.scrollTo(0, offset);
		}
	}
}

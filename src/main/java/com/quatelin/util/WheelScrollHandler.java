/*
 * Drives WheelView scrolling from its scroller. Each message advances the scroller, scrolls the
 * wheel by the change since lastScrollY, and sends itself again until the scroller is finished. It
 * then calls finishScrolling when what is 0, or stopScrolling otherwise.
 */
package com.quatelin.util;

import android.os.Handler;
import android.os.Message;

/**
 * Scroll handler
 **/
final class WheelScrollHandler extends Handler {
	final WheelView wheel;

	WheelScrollHandler(WheelView wheel) {
		this.wheel = wheel;
	}

	@Override
	public final void handleMessage(Message msg) {
		wheel.scroller.computeScrollOffset();
		int currY = wheel.scroller.getCurrY();
		// The delta is previous Y minus current Y; for example, lastScrollY 40 and currY 25 give
		// doScroll(15).
		int delta = wheel.lastScrollY - currY;
		wheel.lastScrollY = currY;
		
		// scroll by the delta
		if (delta != 0) {
			wheel.doScroll(delta);
		}
		
		// scrolling is not finished when it comes to final Y
		// so, finish it manually 
		if (Math.abs(currY-wheel.scroller.getFinalY()) <= 0) {
			// Once currY has reached the final Y, the scroller is forced finished so the message
			// loop stops here.
			currY = wheel.scroller.getFinalY();
			wheel.scroller.forceFinished(true);
		}
		
		// check scroller status
		if (!wheel.scroller.isFinished()) {
			wheel.scrollHandler.sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			wheel.finishScrolling();
		} else {
			wheel.stopScrolling();	
		}
	}
}

/*
 * Turns touch gestures into WheelView scrolling. A down during a scroll stops the Scroller and
 * pending messages. A drag moves the wheel by the finger distance, and a fling starts a Scroller
 * animation driven through scheduleMessage(0).
 */
package com.quatelin.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听器
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheel;

	WheelGestureListener(WheelView wheelView) {
		this.wheel = wheelView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		if (wheel.isScrollingPerformed) {
			wheel.scroller.forceFinished(true);
			wheel.cancelMessages();
			return true;
		}
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheel.startScrolling();
		wheel.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Flings start from the wheel's absolute pixel position. A non-cyclic wheel is limited to
		// 0 through item count times item height, a cyclic one to nearly the whole int range, and
		// the velocity is negated and halved.
		wheel.lastScrollY = wheel.currentItem * wheel.getItemHeight() + wheel.scrollingOffset;
		int maxY = wheel.isCyclic ? 0x7fffffff : wheel.adapter.getItemsCount() * wheel.getItemHeight();
		int minY = wheel.isCyclic ? -maxY : 0;
		wheel.scroller.fling(0, wheel.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
		wheel.scheduleMessage(0);
		return true;
	}
}

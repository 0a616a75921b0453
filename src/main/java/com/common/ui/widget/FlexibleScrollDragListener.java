package com.common.ui.widget;

/**
 * Receives the horizontal travel, in pixels, of a drag that ended without a fling (a fling goes to
 * OnFlingDeltaListener instead).
 */
public interface FlexibleScrollDragListener {

	void onFlingDelta(float delta);
}

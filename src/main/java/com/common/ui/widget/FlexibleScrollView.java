/*
 * A ScrollView whose content holds two stacked children. They spread apart when the user drags
 * down while at the top, and spring back on release. Top margins serve as their positions: each
 * move adds a share of the finger distance, and on release two Scrollers animate each margin back
 * to its resting target, with computeScroll applying the values frame by frame. Horizontal travel
 * goes to the drag listener as a delta when the gesture detector reports no fling.
 */
package com.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;

public class FlexibleScrollView extends ScrollView {
	static final String TAG = FlexibleScrollView.class.getSimpleName();
	private View firstChild;
	private View secondChild;
	/**
	 * Resting top margins, both derived from the screen height in the constructor.
	 */
	private int firstChildTarget;
	private int secondChildTarget;
	/**
	 * A margin stops growing during a drag once it reaches its max minus 5 pixels.
	 */
	private int firstChildMax;
	private int secondChildMax;
	private int touchSlop;
	private Scroller firstScroller;
	private Scroller secondScroller;
	float downX;
	private float lastY;
	private GestureDetector gestureDetector;
	OnFlingDeltaListener scrollListener;
	private FlexibleScrollDragListener dragListener;
	
	public FlexibleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(metrics);
		// For example, on a 1920-pixel-high screen where 50 dp is 150 px, menuHeight is 1620. The
		// first child then rests at -81, the second rests at 777, and the second can stretch to
		// about 1615.
		int space = UiUtils.dpToPx(context, 50.0f) * 2;
		int availHeight = metrics.heightPixels;
		int menuHeight = availHeight - space;
		firstChildTarget = -(int)(menuHeight * 0.05f);
		secondChildTarget = (int) (menuHeight * 0.48f);
		firstChildMax = 0;
		secondChildMax = menuHeight;
		
		firstScroller = new Scroller(context);
		secondScroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new FlexibleScrollFlingListener(this));
	}
	
	private static int getTopMargin(View child) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
		return params.topMargin;
	}
	
	/**
	 * Both helpers cast to FrameLayout.LayoutParams, so the two children must sit inside a
	 * FrameLayout.
	 */
	private static void setTopMargin(View child, int topMargin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) child.getLayoutParams();
		params.topMargin = topMargin;
		child.requestLayout();
	}
	
	public final void setScrollListener(OnFlingDeltaListener listener) {
		scrollListener = listener;
	}
	
	public final void setDragListener(FlexibleScrollDragListener listener) {
		dragListener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// While a scroller runs, its current Y becomes the child's top margin. The requestLayout
		// in setTopMargin leads to another layout and draw, which calls this method again until
		// the animation ends.
		if (firstScroller.computeScrollOffset()) {
			setTopMargin(firstChild, firstScroller.getCurrY());
		}
		if (secondScroller.computeScrollOffset()) {
			setTopMargin(secondChild, secondScroller.getCurrY());
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The ScrollView's single child must be a ViewGroup with at least two children, which are
		// moved to their resting margins right away.
		ViewGroup container = (ViewGroup) getChildAt(0);
		firstChild = container.getChildAt(0);
		secondChild = container.getChildAt(1);
		setTopMargin(firstChild, firstChildTarget);
		setTopMargin(secondChild, secondChildTarget);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flung = false;
		if (gestureDetector != null) {
			// The detector sees every event first. A true result marks a fling, so the release
			// does not also report a drag delta.
			flung = gestureDetector.onTouchEvent(ev);
		}
		int action = ev.getAction();
		float y = ev.getY();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			Logger.verbose(TAG, "down: %f", y);
			downX = ev.getX();
			// A new touch stops any spring-back in progress, so the margins follow the finger from
			// where they are.
			firstScroller.forceFinished(true);
			secondScroller.forceFinished(true);
			lastY = y;
			break;
		case MotionEvent.ACTION_CANCEL:
			Logger.verbose(TAG, "cancel: %f", y);
			break;
		case MotionEvent.ACTION_UP:
			float upX = ev.getX();
			float deltaX = upX - downX;
			if (dragListener != null) {
				if (!flung) {
					// A positive delta means a rightward drag; for example, down at 100 and up at
					// 260 gives 160.
					dragListener.onFlingDelta(deltaX);
				}
			}
			Logger.verbose(TAG, "up: %f", y);
			int startY = getTopMargin(firstChild);
			int vertDelta = firstChildTarget - startY;
			// Each child animates from its current margin to its target over 300 ms, and
			// invalidate starts the redraw that drives computeScroll.
			firstScroller.startScroll(0, startY, 0, vertDelta, 300);
			startY = getTopMargin(secondChild);
			vertDelta = secondChildTarget - startY;
			secondScroller.startScroll(0, startY, 0, vertDelta, 300);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			Logger.verbose(TAG, "move: %f, %d", y, getScrollY());
			int currY = getScrollY();
			float dist = y - lastY;
			lastY = y;
			// Stretching happens only while the scroll position is at the top.
			if (currY == 0) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) firstChild.getLayoutParams();
				if (params.topMargin < firstChildMax-5) {
					// The double result is truncated on assignment, so a 10-pixel move adds 2 here
					// and 4 to the second child, which widens the gap between them. Upward moves
					// shrink the margins with no lower limit until the release restores them.
					params.topMargin += dist * 0.25;
					firstChild.requestLayout();
				}
				
				params = (FrameLayout.LayoutParams) secondChild.getLayoutParams();
				Logger.verbose(TAG, "margin = %d, childEnd = %d, scrollY = %d, child2End - scrollY = %d", params.topMargin, secondChildMax, currY, secondChildMax - currY);
				if (params.topMargin < secondChildMax-5) {
					params.topMargin += dist * 0.4;
					secondChild.requestLayout();
				}
			}
			if (dragListener != null) {
				// A horizontal drag past the touch slop keeps the parent from taking the gesture,
				// so its end reaches the drag listener.
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_SCROLL:
			Logger.verbose(TAG, "scroll");
			break;
		default:
			Logger.verbose(TAG, ""+action);
		}
		// The base ScrollView still gets every event, so normal scrolling works alongside the
		// stretch.
		return super.onTouchEvent(ev);
	}
}

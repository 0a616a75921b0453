package com.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;

/**
 * Side menu layout after the support library's SlidingPaneLayout: the first child is the menu, the
 * last child the content pane that slides right to uncover it. Open means the menu is showing.
 * While the menu shows, the content pane is dimmed with the slider fade colour and a tap on it
 * closes the menu.
 */
public class SlidingPaneLayout extends ViewGroup {
	private static final int DEFAULT_FADE_COLOR = 0xcccccccc;
	/** Minimum fling velocity in dips per second. */
	private static final int MIN_FLING_VELOCITY = 400;
	private static final ChildInvalidator CHILD_INVALIDATOR = Build.VERSION.SDK_INT >= 17
			? new LayerPaintInvalidator() : new AnimationChildInvalidator();

	private int sliderFadeColor = DEFAULT_FADE_COLOR;
	View slideableView;
	/** 0 when the content pane covers the menu, 1 when it is slid fully open. */
	float slideOffset;
	/** How far the content pane can slide, in pixels: the menu's width. */
	int slideRange;
	/** Set while the menu is locked: no drag can start. */
	boolean unableToDrag;
	boolean panelOpen;
	private boolean firstLayout = true;
	private float initialMotionX;
	private float initialMotionY;
	private SlidingPanelListener panelSlideListener;
	final ViewDragHelper dragHelper;
	final ArrayList<LayerResetRunnable> postedRunnables = new ArrayList<LayerResetRunnable>();

	public SlidingPaneLayout(Context context) {
		this(context, null);
	}

	public SlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		dragHelper = ViewDragHelper.create(this, 0.5f, new SlidingPaneDragCallback(this));
	}

	/** Lets a drag from the left edge open the menu, and sets the fling velocity. */
	public void setupSliding() {
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		dragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
	}

	/** Presents the children to accessibility services, leaving out a dimmed one. */
	public void setupChildren() {
		ViewCompat.setAccessibilityDelegate(this, new SlidingPaneAccessibilityDelegate(this));
		ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
	}

	public void setPanelSlideListener(SlidingPanelListener listener) {
		panelSlideListener = listener;
	}

	public void setSliderFadeColor(int color) {
		sliderFadeColor = color;
	}

	/** Dims the content pane for the current offset with the slider fade colour. */
	public void applyFadeColor() {
		if (slideableView != null) {
			dimChildView(slideableView, slideOffset, sliderFadeColor);
		}
	}

	/** A locked menu cannot be dragged open or closed; openPane and closePane still work. */
	public void setMenuLocked(boolean locked) {
		unableToDrag = locked;
	}

	public void openPane() {
		panelOpen = true;
		if (!firstLayout) {
			smoothSlideTo(1f);
		}
	}

	public void closePane() {
		panelOpen = false;
		if (!firstLayout) {
			smoothSlideTo(0f);
		}
	}

	public boolean isOpen() {
		return panelOpen;
	}

	void dispatchPanelOpened() {
		if (panelSlideListener != null) {
			panelSlideListener.onPanelOpened();
		}
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	void dispatchPanelClosed() {
		if (panelSlideListener != null) {
			panelSlideListener.onPanelClosed();
		}
		sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
	}

	/** Hides the children that the given pane covers entirely. */
	void updateChildrenVisibility(View panel) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != panel) {
				boolean covered = panel != null && panel.getLeft() <= child.getLeft() && panel.getRight() >= child.getRight();
				child.setVisibility(covered ? INVISIBLE : VISIBLE);
			}
		}
	}

	void setAllChildrenVisible() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == INVISIBLE) {
				child.setVisibility(VISIBLE);
			}
		}
	}

	boolean isDimmed(View child) {
		return child != null && child == slideableView && slideOffset > 0 && sliderFadeColor != 0;
	}

	void invalidateChildRegion(View child) {
		CHILD_INVALIDATOR.invalidateChild(this, child);
	}

	void onPanelSlide(int newLeft) {
		LayoutParams lp = (LayoutParams) slideableView.getLayoutParams();
		slideOffset = (float) (newLeft - getPaddingLeft() - lp.leftMargin) / slideRange;
		dimChildView(slideableView, slideOffset, sliderFadeColor);
	}

	private void dimChildView(View v, float mag, int fadeColor) {
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		if (mag > 0 && fadeColor != 0) {
			int alpha = (int) (((fadeColor & 0xff000000) >>> 24) * mag);
			int color = alpha << 24 | (fadeColor & 0xffffff);
			if (lp.dimPaint == null) {
				lp.dimPaint = new Paint();
			}
			lp.dimPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OVER));
			if (ViewCompat.getLayerType(v) != View.LAYER_TYPE_HARDWARE) {
				ViewCompat.setLayerType(v, View.LAYER_TYPE_HARDWARE, lp.dimPaint);
			}
			invalidateChildRegion(v);
		} else if (ViewCompat.getLayerType(v) != View.LAYER_TYPE_NONE) {
			if (lp.dimPaint != null) {
				lp.dimPaint.setColorFilter(null);
			}
			LayerResetRunnable reset = new LayerResetRunnable(this, v);
			postedRunnables.add(reset);
			ViewCompat.postOnAnimation(this, reset);
		}
	}

	private boolean smoothSlideTo(float offset) {
		if (slideableView == null) {
			return false;
		}
		LayoutParams lp = (LayoutParams) slideableView.getLayoutParams();
		int x = (int) (getPaddingLeft() + lp.leftMargin + offset * slideRange);
		if (dragHelper.smoothSlideViewTo(slideableView, x, slideableView.getTop())) {
			setAllChildrenVisible();
			ViewCompat.postInvalidateOnAnimation(this);
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean tapOnContent = false;
		if (action == MotionEvent.ACTION_DOWN) {
			initialMotionX = ev.getX();
			initialMotionY = ev.getY();
			tapOnContent = panelOpen && dragHelper.isViewUnder(slideableView, (int) initialMotionX, (int) initialMotionY);
		}
		if (unableToDrag || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			dragHelper.cancel();
			return tapOnContent;
		}
		return dragHelper.shouldInterceptTouchEvent(ev) || tapOnContent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!unableToDrag) {
			dragHelper.processTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			initialMotionX = ev.getX();
			initialMotionY = ev.getY();
		} else if (action == MotionEvent.ACTION_UP && panelOpen
				&& dragHelper.isViewUnder(slideableView, (int) ev.getX(), (int) ev.getY())) {
			float dx = ev.getX() - initialMotionX;
			float dy = ev.getY() - initialMotionY;
			int slop = dragHelper.getTouchSlop();
			if (dx * dx + dy * dy < slop * slop) {
				closePane();
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int available = width - getPaddingLeft() - getPaddingRight();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		int count = getChildCount();
		slideableView = null;
		slideRange = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int margins = lp.leftMargin + lp.rightMargin;
			lp.slideable = i == count - 1;
			int childWidthSpec = lp.slideable ? MeasureSpec.makeMeasureSpec(available - margins, MeasureSpec.EXACTLY)
					: getChildMeasureSpec(MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY), margins, lp.width);
			child.measure(childWidthSpec, childHeightSpec);
			if (lp.slideable) {
				slideableView = child;
			} else {
				slideRange = Math.max(slideRange, child.getMeasuredWidth() + margins);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (firstLayout) {
			slideOffset = panelOpen ? 1f : 0f;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = getPaddingLeft() + lp.leftMargin + (lp.slideable ? (int) (slideRange * slideOffset) : 0);
			int top = getPaddingTop() + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		if (firstLayout && slideableView != null) {
			applyFadeColor();
			updateChildrenVisibility(slideableView);
		}
		firstLayout = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		firstLayout = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		firstLayout = true;
		for (int i = postedRunnables.size() - 1; i >= 0; i--) {
			postedRunnables.get(i).run();
		}
		postedRunnables.clear();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.isOpen = panelOpen;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		if (saved.isOpen) {
			openPane();
		} else {
			closePane();
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams();
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	public static class LayoutParams extends MarginLayoutParams {
		private static final int[] ATTRS = new int[] { android.R.attr.layout_weight };

		public float weight;
		/** True for the content pane, which slides. */
		boolean slideable;
		/** The paint that dims the pane's layer. */
		Paint dimPaint;

		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			TypedArray a = c.obtainStyledAttributes(attrs, ATTRS);
			weight = a.getFloat(0, 0);
			a.recycle();
		}
	}

	static class SavedState extends BaseSavedState {
		boolean isOpen;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			isOpen = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(isOpen ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}

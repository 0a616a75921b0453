/*
 * A vertical picker that draws adapter items as stacked text lines, with a highlighted centre row,
 * top and bottom shadows and an optional label. Measuring creates paints and widths and builds
 * StaticLayouts, and drawing rebuilds any layouts that were cleared. Touches go through a
 * GestureDetector to WheelGestureListener, which drags via startScrolling and doScroll or flings
 * through the Scroller and a handler message. finishScrolling then snaps the leftover offset.
 * Changing the current item clears the layouts and notifies each change listener.
 */
package com.quatelin.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.quatelin.charmingdate.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view.
 * <p/>
 * All items are evenly distributed at the wheel.
 */
public class WheelView extends View {
	/**
	 * Top and bottom shadows colors
	 */
	private static final int[] SHADOWS_COLORS = new int[] { -15658735, 11184810, 11184810 };

	/** 字体大小 */
	public int textSize = 12;
	/** 垂直padding */
	private final int verticalPadding = textSize / 5;

	/** 适配器 */
	WheelAdapter adapter = null;

	/** 选项改变监听器 */
	private List<WheelChangeListener> changedListeners = new LinkedList<WheelChangeListener>();
	/** 滚动监听器 */
	List<Object> scrollListeners = new LinkedList<Object>();

	/** 当前选项 */
	int currentItem = 0;

	/** 项目文本字体 */
	private TextPaint itemsPaint;

	/** 标签字体 */
	private TextPaint labelPaint;

	/** 项目布局 */
	private StaticLayout itemsLayout;

	/** 标签布局 */
	private StaticLayout labelLayout;

	/** 当前项目布局 */
	private StaticLayout currentItemLayout;

	/** 标签文字 */
	private String label;

	/** 中心背景 */
	private Drawable centerDrawable;

	/** 上阴影 */
	private GradientDrawable topShadow;

	/** 下阴影 */
	private GradientDrawable bottomShadow;

	/** 项目宽度 */
	private int itemsWidth = 0;

	/** 标签宽度 */
	private int labelWidth = 0;

	/** 展示项目数量 */
	private int visibleItems = 5;

	/** 项目高度 */
	private int cachedItemHeight = 0;

	/** 是否可以循环 */
	boolean isCyclic = false;

	/** 是否滚动中 */
	boolean isScrollingPerformed;
	/** 滚动偏移 */
	int scrollingOffset;

	// 滚动处理
	private GestureDetector gestureDetector;
	/**
	 * Shared with WheelGestureListener for flings and used by finishScrolling for the snap scroll.
	 */
	Scroller scroller;
	/**
	 * Fling start position set by WheelGestureListener; finishScrolling resets it to 0 because its
	 * snap scroll starts at 0.
	 */
	int lastScrollY;

	/** 手势监听器 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

	/** 滚动消息 -- 惯性 */
	private final int MSG_SCROLL_FLING = 0;
	/** 滚动消息 -- 平滑 */
	private final int MSG_SCROLL_SMOOTH = 1;
	/**
	 * Receives the 0 and 1 messages sent by scheduleMessage; cancelMessages removes both.
	 */
	Handler scrollHandler;

	/**
	 * Constructor
	 */
	public WheelView(Context context) {
		super(context);
		scrollHandler = new WheelScrollHandler(this);
		initData(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollHandler = new WheelScrollHandler(this);
		initData(context);
	}

	/**
	 * Constructor
	 */
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scrollHandler = new WheelScrollHandler(this);
		initData(context);
	}

	/**
	 * Initializes class data
	 * 
	 * @param context
	 *            the context
	 */
	private void initData(Context context) {
		// Long press is off so that pausing before a drag doesn't stop the detector from reporting
		// scroll events.
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);
	}

	/**
	 * 获取最大项目文本长度
	 * 
	 * @return 项目文本最大长度
	 */
	private int getMaxItemLength() {
		WheelAdapter adapter = this.adapter;
		if (adapter == null) {
			return 0;
		}

		// A positive adapter length wins. Otherwise the scan runs from visibleItems/2 above the
		// current item to visibleItems below it, clamped to the adapter range: with 5 visible and
		// current item 10, that is indexes 8 to 14. The result is a character count, not pixels.
		int adapterLength = adapter.getMaxLength();
		if (adapterLength > 0) {
			return adapterLength;
		}

		String maxText = null;
		int addItems = visibleItems / 2;
		for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem + visibleItems, adapter.getItemsCount()); i++) {
			String text = adapter.getItem(i);
			if (text != null && (maxText == null || maxText.length() < text.length())) {
				maxText = text;
			}
		}

		return maxText != null ? maxText.length() : 0;
	}

	/**
	 * 完成滚动
	 */
	final void finishScrolling() {
		WheelAdapter adapter = this.adapter;
		if (adapter != null) {
			lastScrollY = 0;
			int needToScroll = scrollingOffset;
			int itemHeight = getItemHeight();

			// calculate needed scrolling offset
			boolean canScroll = needToScroll > 0 ? currentItem < adapter.getItemsCount() : currentItem > 0;
			if ((isCyclic || canScroll) && Math.abs((float) needToScroll) > (float) itemHeight / 2) {
				if (needToScroll < 0) {
					needToScroll += itemHeight + 1;
				} else {
					needToScroll -= itemHeight + 1;
				}
			}

			// Offsets of -1 to 1 end at once; anything larger gets a 400 ms scroll starting from
			// 0.
			if (Math.abs(needToScroll) > 1) {
				scroller.startScroll(0, 0, 0, needToScroll, 400);
				scheduleMessage(1);
			} else {
				stopScrolling();
			}
		}
	}

	/**
	 * 取消滚动消息
	 */
	final void cancelMessages() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	/**
	 * 清除布局
	 */
	private void clearLayouts() {
		// Nulling the layouts makes onDraw rebuild them around the current item, and labelLayout
		// is kept. The offset resets too, so doScroll saves and restores it around item changes.
		itemsLayout = null;
		currentItemLayout = null;
		scrollingOffset = 0;
	}

	/**
	 * 计算控件宽度并创建文本布局
	 * 
	 * @param widthSize
	 *            计算范围
	 * @param mode
	 *            测量模式
	 * @return 当前宽度值
	 */
	private int measureWidth(int widthSize, int mode) {
		// Paints and drawables are created only on the first measure, so a later textSize change
		// doesn't reach them; the background is set again on every measure.
		if (itemsPaint == null) {

			itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			itemsPaint.setTextSize(textSize);
		}

		if (labelPaint == null) {
			labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
			labelPaint.setTextSize(textSize);
			labelPaint.setShadowLayer(0.1f, 0, 0.1f, 0xFFC0C0C0);
		}

		if (centerDrawable == null) {
			centerDrawable = getContext().getResources().getDrawable( R.drawable.wheel_val);
		}

		if (topShadow == null) {
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		}

		if (bottomShadow == null) {
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
		}

		this.setBackgroundResource(R.drawable.wheel_bg);

		// 获取最大项目文本长度
		int width = getMaxItemLength();
		if (width > 0) {
			// Assumes every character is as wide as a "0". For 2 characters and a "0" 13.4px wide,
			// ceil gives 14 and itemsWidth is 28, or 38 after the extra spacing.
			itemsWidth = (int) (FloatMath.ceil(Layout.getDesiredWidth("0", itemsPaint)) * width);
		} else {
			itemsWidth = 0;
		}
		itemsWidth += 10; // 额外间距

		labelWidth = 0;
		if (label != null && label.length() > 0) {
			labelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(label, labelPaint));
		}

		boolean recalculate = false;
		if (mode == MeasureSpec.EXACTLY) {
			width = widthSize;
			recalculate = true;
		} else {
			// The natural width is items plus label plus 10 on each side, plus 8 between them when
			// there is a label.
			width = itemsWidth + labelWidth + 2 * 10;

			// 添加label间距
			if (labelWidth > 0) {
				width += 8;
			}

			// 检测符合最小宽度的控件
			width = Math.max(width, getSuggestedMinimumWidth());

			if (mode == MeasureSpec.AT_MOST && widthSize < width) {
				width = widthSize;
				recalculate = true;
			}
		}

		if (recalculate) {
			// recalculate width
			int pureWidth = width - 8 - 2 * 10;
			if (pureWidth <= 0) {
				itemsWidth = labelWidth = 0;
			}
			if (labelWidth > 0) {
				double newWidthItems = (double) itemsWidth * pureWidth / (itemsWidth + labelWidth);
				itemsWidth = (int) newWidthItems;
				labelWidth = pureWidth - itemsWidth;
			} else {
				itemsWidth = pureWidth + 8;
			}
		}

		// Layouts are built only when the items have room.
		if (itemsWidth > 0) {
			createLayouts(itemsWidth, labelWidth);
		}

		return width;
	}

	/**
	 * 创建项目文本布局
	 * 
	 * @param widthItems
	 *            项目文本宽度
	 * @param widthLabel
	 *            label内容宽度
	 */
	private void createLayouts(int widthItems, int widthLabel) {
		// An existing layout is widened in place when it is no wider than needed, and rebuilt
		// otherwise. Items align to the opposite side when a label follows, else to the centre.
		// While scrolling, the items text includes the current item.
		if (itemsLayout == null || itemsLayout.getWidth() > widthItems) {
			itemsLayout = new StaticLayout(buildItemsText(isScrollingPerformed), itemsPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		} else {
			itemsLayout.increaseWidthTo(widthItems);
		}

		// When not scrolling, the current item is drawn on its own with the label paint and its
		// shadow layer. While scrolling it is dropped, because the items text already holds it.
		if (!isScrollingPerformed && (currentItemLayout == null || currentItemLayout.getWidth() > widthItems)) {
			String text = adapter != null ? adapter.getItem(currentItem) : null;
			currentItemLayout = new StaticLayout(text != null ? text : "", labelPaint, widthItems, widthLabel > 0 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER, 1, 15, false);
		} else if (isScrollingPerformed) {
			currentItemLayout = null;
		} else {
			currentItemLayout.increaseWidthTo(widthItems);
		}

		if (widthLabel > 0) {
			if (labelLayout == null || labelLayout.getWidth() > widthLabel) {
				labelLayout = new StaticLayout(label, labelPaint, widthLabel, Layout.Alignment.ALIGN_NORMAL, 1, 15, false);
			} else {
				labelLayout.increaseWidthTo(widthLabel);
			}
		}
	}

	/**
	 * 创建项目文本布局
	 * 
	 * @param useCurrentValue
	 *            是否使用当前值
	 * @return 布局字符串
	 */
	private String buildItemsText(boolean useCurrentValue) {
		StringBuilder text = new StringBuilder();
		// Builds visibleItems/2+1 lines above and below the current item. With 5 visible and
		// current 10, that is items 7 to 13, 7 lines in all, and the current line stays empty
		// unless useCurrentValue is set. Items getItemText can't supply become empty lines.
		int addItems = visibleItems / 2 + 1;

		for (int i = currentItem - addItems; i <= currentItem + addItems; i++) {
			if (useCurrentValue || i != currentItem) {
				String itemText = getItemText(i);
				if (itemText != null) {
					text.append(itemText);
				}
			}

			if (i < currentItem + addItems) {
				text.append("\n");
			}
		}

		return text.toString();
	}

	/**
	 * Reads the adapter directly, so an adapter must be set first.
	 */
	public final String getCurrentValue() {
		return adapter.getItem(currentItem);
	}

	/**
	 * 设定当前选项
	 * 
	 * @param item
	 *            选项索引值
	 */
	public final void setCurrentItem(int item) {
		// Out-of-range indexes on a non-cyclic wheel are ignored, and change listeners fire only
		// on an actual change.
		updateCurrentItem(item);
	}

	/**
	 * currentItem and the cached item height are kept across adapter changes.
	 */
	public final void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		clearLayouts();
		invalidate();
	}

	/**
	 * 增加item change监听器
	 * 
	 * @param listener
	 *            the listener
	 */
	public final void addChangedListener(WheelChangeListener listener) {
		changedListeners.add(listener);
	}

	/**
	 * 获取当前选项
	 * 
	 * @return 选项索引值
	 */
	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 获取指定索引位置文本
	 * 
	 * @param index
	 *            索引值
	 * @return 布局文本
	 */
	public final String getItemText(int index) {
		// Only a cyclic wheel wraps. Negative indexes add the count until non-negative, so with 10
		// items -3 becomes 7, and larger ones reduce by modulo. A non-cyclic wheel returns null
		// out of range.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}

		int count = adapter.getItemsCount();
		if ((index < 0 || index >= count) && !isCyclic) {
			return null;
		} else {
			while (index < 0) {
				index = count + index;
			}
		}

		index %= count;
		return adapter.getItem(index);
	}

	/**
	 * 阻止循环
	 */
	public final void disableCyclic() {
		isCyclic = false;
		invalidate();
		clearLayouts();
	}

	/**
	 * 停止滚动
	 */
	final void stopScrolling() {
		if (isScrollingPerformed) {
			for (Object listener : scrollListeners) {
			}
			isScrollingPerformed = false;
		}

		// Clearing here makes the next draw rebuild the current item's own layout, which was
		// dropped while scrolling.
		clearLayouts();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Rebuilds layouts cleared by item changes or scrolling. If no width is known yet, it
		// measures exactly at the current view width.
		if (itemsLayout == null) {
			if (itemsWidth == 0) {
				measureWidth(getWidth(), MeasureSpec.EXACTLY);
			} else {
				createLayouts(itemsWidth, labelWidth);
			}
		}

		if (itemsWidth > 0) {
			canvas.save();
			// 绘制contents
			canvas.translate(10, -verticalPadding);

			// 绘制items
			canvas.save();
			// Moves up one line because buildItemsText adds a line above the visible ones, then
			// down by the scroll offset.
			canvas.translate(0, -itemsLayout.getLineTop(1) + scrollingOffset);
			itemsPaint.setColor(Color.BLACK);
			itemsPaint.drawableState = getDrawableState();
			itemsLayout.draw(canvas);
			canvas.restore();

			// 绘制label
			labelPaint.setColor(0xF0000000);
			labelPaint.drawableState = getDrawableState();

			Rect bounds = new Rect();
			// The top of line visibleItems/2 is where the current item's line lands after that
			// shift; with 5 visible that is 2 item heights down. The label and the current item
			// are drawn there.
			itemsLayout.getLineBounds(visibleItems / 2, bounds);

			if (labelLayout != null) {
				canvas.save();
				canvas.translate(itemsLayout.getWidth() + 8, bounds.top);
				labelLayout.draw(canvas);
				canvas.restore();
			}

			if (currentItemLayout != null) {
				canvas.save();
				canvas.translate(0, bounds.top + scrollingOffset);
				currentItemLayout.draw(canvas);
				canvas.restore();
			}

			canvas.restore();
		}

		// 绘制中心
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
		centerDrawable.draw(canvas);

		// 绘制阴影
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItems);
		topShadow.draw(canvas);

		bottomShadow.setBounds(0, getHeight() - getHeight() / visibleItems, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Measuring the width first builds the layouts that getItemHeight needs below.
		int width = measureWidth(widthSize, widthMode);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			height = 0;
			if (itemsLayout != null) {
				// verticalPadding was computed once from the initial textSize, giving 12/5 = 2.
				// Five items of 40 then give 200 - 4 - 15 = 181.
				height = Math.max(getItemHeight() * visibleItems - (verticalPadding * 2) - 15, getSuggestedMinimumHeight());
			}

			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WheelAdapter adapter = this.adapter;
		if (adapter != null) {
			// Touches the detector doesn't consume snap on finger up. All touches are reported as
			// handled, even with no adapter.
			boolean detectFlag = gestureDetector.onTouchEvent(event);
			if (!detectFlag && event.getAction() == MotionEvent.ACTION_UP) {
				finishScrolling();
			}
		}

		return true;
	}

	/** 开始滚动 */
	void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (Object listener : scrollListeners) {
			}
		}
	}

	/** 按偏移量滚动 */
	void doScroll(int delta) {
		scrollingOffset += delta;
		// Whole items moved by the offset: with item height 40 and current 5, an offset of 90
		// moves 2 items to item 3 and leaves an offset of 10. Division truncates toward zero, so
		// -90 gives item 7 and -10.
		int itemsInverse = scrollingOffset / getItemHeight();

		int item = currentItem - itemsInverse;
		if (isCyclic && adapter.getItemsCount() > 0) {
			/** 循环滑动 */
			while (item < 0) {
				item += adapter.getItemsCount();
			}
			item %= adapter.getItemsCount();
		} else if (isScrollingPerformed) {
			/** 非循环，滑动未完成 */
			if (item < 0) {
				itemsInverse = currentItem;
				item = 0;
			} else if (item >= adapter.getItemsCount()) {
				itemsInverse = currentItem - adapter.getItemsCount() + 1;
				item = adapter.getItemsCount() - 1;
			}
		} else {
			// 非循环，滑动完成
			item = Math.min(Math.max(item, 0), adapter.getItemsCount() - 1);
		}

		// updateCurrentItem resets the offset through clearLayouts, so the offset is saved first.
		int oldOffset = scrollingOffset;
		if (item != currentItem) {
			updateCurrentItem(item);
		} else {
			invalidate();
		}

		scrollingOffset = oldOffset - getItemHeight() * itemsInverse;
		// An offset beyond the view height is folded back: with height 200, 450 becomes 450 % 200
		// + 200 = 250.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/** 滚动方法 -- 修改item */
	final void updateCurrentItem(int newCount) {

		WheelAdapter adapter = this.adapter;
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}

		// Cyclic wheels wrap out-of-range indexes as getItemText does; non-cyclic ones ignore
		// them.
		if (newCount < 0 || newCount >= adapter.getItemsCount()) {

			if (isCyclic) {
				while (newCount < 0) {
					newCount += adapter.getItemsCount();
				}

				newCount %= adapter.getItemsCount();
			} else {
				return;
			}
		}

		if (newCount != currentItem) {
			clearLayouts();
			int oldItem = currentItem;
			currentItem = newCount;
			// Listeners get only the new index, and only when it differs from the old one.
			for (WheelChangeListener listener : changedListeners) {
				listener.onValueChanged(currentItem);
			}

			invalidate();
		}
	}

	/** 发送消息 */
	final void scheduleMessage(int what) {
		// Both pending messages are cancelled first, so at most one of fling or snap is queued.
		cancelMessages();
		scrollHandler.sendEmptyMessage(what);
	}

	/** 获取item 高度 */
	final int getItemHeight() {
		if (cachedItemHeight != 0) {
			return cachedItemHeight;
		} else if (itemsLayout != null && itemsLayout.getLineCount() > 2) {
			cachedItemHeight = itemsLayout.getLineTop(2) - itemsLayout.getLineTop(1);
			return cachedItemHeight;
		}

		return getHeight() / visibleItems;
	}

}

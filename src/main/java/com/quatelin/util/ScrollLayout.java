package com.quatelin.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quatelin.framework.emotion.Logger;

/**
 * 纵向滚动的列表布局，各行加在getContainer()返回的容器里
 */
public class ScrollLayout extends ScrollView {
	private final LinearLayout container;

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final ViewGroup getContainer() {
		return container;
	}

	/** 在下一次布局后滚动到底部 */
	public final void scrollToBottom(boolean smooth) {
		post(new ScrollToBottomTask(this, smooth));
	}

	/** 输出当前的滚动位置和内容高度 */
	public final void checkScrollState() {
		Logger.debug(getClass().getSimpleName(), "scrollY = %d, containerHeight = %d, height = %d",
				getScrollY(), container.getHeight(), getHeight());
	}
}

/*
 * Vertical bar stacking a horizontal tab row, an animated indicator strip and a bottom line. Tabs
 * sit at even child indices of the row with separator views between them, and an optional image
 * tab is appended after a separator. measureTabs must run after the tabs are added and before any
 * selection, because it computes the pixel widths that setSelectedIndex uses to slide and stretch
 * the indicator. Clicking a tab selects it and then calls that tab's own listener.
 */
package com.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.quatelin.drawables.StyleableIds;
import com.quatelin.framework.emotion.UiUtils;

public class TabBar extends LinearLayout implements View.OnClickListener {

	private View indicator;
	private LinearLayout tabContainer;
	private View bottomLine;

	private int textColor;
	private int indicatorColor;

	private int selectedIndex;
	private int tabCount;
	private int[] tabWeights;
	private int[] tabWidths;
	private int separatorWidth;
	private ImageView iconView;
	/**
	 * Width in pixels reserved for the image tab; the constructor replaces this default with 48
	 * dp.
	 */
	private int iconWidth = 60;

	public TabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(VERTICAL);

		TypedArray array = context.obtainStyledAttributes(attrs,
				StyleableIds.TabBar);

		// Index 0 colours the separators, 1 the tab labels, 2 the indicator strip and 3 the bottom
		// line.
		this.textColor = array.getColor(1, 0);
		this.indicatorColor = array.getColor(0, 0);

		int bgColor = array.getColor(2, 0);
		int bottomLineColor = array.getColor(3, 0);

		this.separatorWidth = array.getDimensionPixelSize(4, 0);
		int bottomLineHeight = array.getDimensionPixelSize(6, 0);
		int indicatorHeight = array.getDimensionPixelSize(5, 0);

		array.recycle();
		
		iconWidth = UiUtils.dpToPx(context, 48.0F);

		// init tabContainer
		tabContainer = new LinearLayout(context);

		LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.weight = 1;

		this.addView(tabContainer, layout);

		// init indicator
		indicator = new View(context);

		indicator.setBackgroundColor(bgColor);

		layout = new LayoutParams(LayoutParams.WRAP_CONTENT, indicatorHeight);
		this.addView(indicator, layout);

		// init bottomLine
		bottomLine = new View(context);
		bottomLine.setBackgroundColor(bottomLineColor);
		layout = new LayoutParams(LayoutParams.WRAP_CONTENT, bottomLineHeight);
		this.addView(bottomLine, layout);
	}

	private View createSeparator() {
		View seperator = new View(getContext());
		// Separators are three fifths of the bar's layout height, so the bar needs layout params
		// with a pixel height before tabs are added; e.g. 50 px gives 30 px.
		int separatorHeight = (this.getLayoutParams().height * 3 / 5);

		LayoutParams layout = new LayoutParams(separatorWidth, separatorHeight);
		layout.gravity = Gravity.CENTER_VERTICAL;
		seperator.setBackgroundColor(indicatorColor);
		seperator.setLayoutParams(layout);
		return seperator;
	}

	public final ImageView addImageTab(ImageView icon) {
		this.iconView = icon;

		// The separator goes in first, so the icon follows it at the end of the row.
		this.tabContainer.addView(createSeparator());
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		LayoutParams layout = new LayoutParams(iconWidth, LayoutParams.MATCH_PARENT);
		tabContainer.addView(icon,
				tabContainer.getChildCount(), layout);
		return icon;
	}

	public final TabItemView createTab() {
		TabItemView item = new TabItemView(getContext());
		item.setLabelColor(textColor);
		return item;
	}

	public final TabItemView getTab(int position) {
		// Doubling skips the separators: tab n is child 2n.
		return (TabItemView) tabContainer.getChildAt(position * 2);
	}

	public final void addTab(TabItemView tab) {
		// Only tabs after the first get a leading separator, which keeps tabs at even indices.
		if (tabCount > 0) {
			tabContainer.addView(createSeparator());
		}
		tab.setPosition(tabCount);
		tab.setOnClickListener(this);

		LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		tabContainer.addView(tab, tabCount * 2, layout);
		tabCount++;
	}

	public final void setTabWeights(int[] weights) {
		// Read by measureTabs, which needs one weight per tab; null means equal widths.
		tabWeights = weights;
	}

	/**
	 * @return the selectedIndex
	 */
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * @param selectedIndex
	 *            the selectedIndex to set
	 */
	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		int left = 0;

		// Indicator x is the sum of the preceding tab widths plus one separator each; e.g. widths
		// 100, 100, 120 and separator 2 put tab 2 at 204.
		for (int i = 0; i < selectedIndex; i++) {
			left += tabWidths[i] + separatorWidth;
		}
		ViewPropertyAnimator.animate(indicator).setDuration(300).x(left);
		// The indicator is laid out at tab 0's width with pivot 0, so this ratio stretches it from
		// its left edge to the selected tab's width; e.g. 120 over 100 gives 1.2.
		ViewPropertyAnimator
				.animate(indicator)
				.setDuration(300)
				.scaleX(1.0f * tabWidths[selectedIndex] / tabWidths[0]);
	}

	public final void removeAllTabs() {
		// Separators and any image tab go too; iconView stays set, so measureTabs still reserves
		// its width.
		tabContainer.removeAllViews();
		tabCount = 0;
	}

	public final void setBottomLineColor(int color) {
		this.bottomLine.setBackgroundColor(color);
	}

	public final void measureTabs() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Starts from the screen width, not the view's, less the separator and icon width when an
		// image tab exists.
		int avalibleWidth = metrics.widthPixels;
		if (iconView == null) {
			avalibleWidth = metrics.widthPixels;
		} else {
			avalibleWidth = metrics.widthPixels - separatorWidth - iconWidth;
		}
		

		tabWidths = new int[tabCount];

		if (tabWeights != null) {
			int totalWeight = 0;
			for (int cur = 0; cur < tabCount; cur++) {
				totalWeight += tabWeights[cur];
			}

			for (int cur = 0; cur < tabCount; cur++) {
				// E.g. 720 px with weights 1, 2, 1 gives 180, 360, 180; integer division can leave
				// a few pixels unassigned.
				tabWidths[cur] = (avalibleWidth * tabWeights[cur] / totalWeight);
			}
		} else {
			// Each tab gets an equal share, so at least one tab must have been added.
			int unitWidth = avalibleWidth / tabCount;

			for (int cur = 0; cur < tabCount; cur++) {
				tabWidths[cur] = unitWidth;
			}

		}

		for (int cur = 0; cur < tabCount; cur++) {
			tabContainer.getChildAt(cur * 2).getLayoutParams().width = tabWidths[cur];
		}

		// The indicator keeps tab 0's width and is scaled for other tabs in setSelectedIndex.
		indicator.getLayoutParams().width = tabWidths[0];

		ViewHelper.setPivotX(indicator, 0);

		invalidate();
	}

	public final void setIndicatorColor(int color) {
		indicator.setBackgroundColor(color);
	}

	@Override
	public void onClick(View v) {
		TabItemView item = (TabItemView) v;
		// The indicator moves before the tab's own listener is called, so every clickable tab
		// needs a listener set.
		this.setSelectedIndex(item.getPosition());
		// callback
		item.tabListener.onTabSelected(item);
	}
}

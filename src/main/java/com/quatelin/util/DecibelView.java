/*
 * Draws up to six stacked horizontal bars for a volume level, plus a seconds counter measured from
 * the last start() call. setLevel clamps the level and requests a redraw, onDraw reads the level
 * and start time, and start/stop post or remove the ticker runnable on the view's message queue.
 */
package com.quatelin.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quatelin.framework.emotion.UiUtils;

public class DecibelView extends View {

	private String tag = DecibelView.class.getSimpleName();

	// 音量等级,6个等级
	private int level = 0;

	// 间隔边距
	private int margin;
	// 时间起点
	private long startTime = 0L;
	// 取样监听器
	DecibelReader listener;

	private Paint barPaint;
	private Paint textPaint;

	Runnable ticker = new DecibelUpdater(this);

	public DecibelView(Context context) {
		super(context);
		setupPaints();
	}

	public DecibelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DecibelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupPaints();
	}

	private void setupPaints() {
		margin = UiUtils.dpToPx(getContext(), 20.0F);

		barPaint = new Paint();
		barPaint.setColor(getResources().getColor(android.R.color.white));

		textPaint = new Paint();
		textPaint.setTextSize(UiUtils.dpToPx(getContext(), 16.0F));
		textPaint.setColor(getResources().getColor(android.R.color.white));
	}

	// 启动监控任务
	public final void start() {
		// Resetting the text colour here undoes the red that onDraw may have set during a previous
		// run.
		startTime = System.currentTimeMillis();
		textPaint.setColor(getResources().getColor(android.R.color.white));
		postDelayed(ticker, 10);
	}

	// 停止取样
	public final void stop() {
		removeCallbacks(ticker);
	}

	// 设置音量等级
	public final void setLevel(int level) {
		// Out-of-range values are clamped, e.g. -3 becomes 0 and 9 becomes 6, so onDraw never
		// draws more than six bars.
		if (level < 0) {
			this.level = 0;
		} else if (level > 6) {
			this.level = 6;
		} else {
			this.level = level;
		}
		invalidate();
	}

	public final void setListener(DecibelReader listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int realWidth = getMeasuredWidth() - margin - getPaddingLeft()
				- getPaddingRight();
		// The content height is cut into 12 slots and bar i sits in slot 2*(6-i), leaving an empty
		// slot between bars, so bar 1 is lowest and bar 6 is at the top. Bar i is realWidth -
		// (6-i)*width wide: with realWidth 500 and margin 20, width is 96, so bar 6 spans 500 px
		// and bar 1 spans 20 px.
		int barHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 12;
		int width = (realWidth - margin) / 5;
		for (int i = 1; i <= this.level; i++) {
			canvas.drawRect(getPaddingLeft(), (6 - i) * (barHeight + barHeight)
					+ getPaddingTop(), getPaddingLeft() + realWidth - (6 - i)
					* width, (6 - i) * (barHeight + barHeight) + barHeight
					+ getPaddingTop(), barPaint);
		}

		long duration = System.currentTimeMillis() - startTime;
		int second = (int) (duration / 1000);
		// Only a frame drawn while the whole-second count equals exactly 20 turns the text red;
		// the paint keeps that colour on later frames until start resets it.
		if (second == 20) {
			textPaint.setColor(Color.parseColor("#ff0000"));
		}
		canvas.drawText(second + "''", getMeasuredWidth() - margin,
				getMeasuredHeight() - margin, textPaint);
	}
}

package com.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示点：一排居中的小圆点，当前页的点为白色，其余为灰色
 */
public class DotsView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int dotCount;
	private int selectedDot;
	private float dotRadius;

	public DotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public final void setDotCount(int count) {
		dotCount = count;
		invalidate();
	}

	public final void setSelectedDot(int index) {
		selectedDot = index;
		invalidate();
	}

	public final void setDotRadius(float radius) {
		dotRadius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float spacing = dotRadius * 4;
		float x = (getWidth() - spacing * (dotCount - 1)) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < dotCount; i++) {
			paint.setColor(i == selectedDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * spacing, y, dotRadius, paint);
		}
	}
}

package com.a.a.b.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatelin.charmingdate.R;

/**
 * 刷新时显示在内容上方（或下方）的进度条和提示文字，平时不占高度
 */
final class LoadingLayout extends LinearLayout {
	private final ProgressBar progressBar;
	private final TextView textView;

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setText(R.string.loading);
		textView.setPadding(padding, padding, padding, padding);
		addView(progressBar);
		addView(textView);
		reset();
	}

	final void setRefreshing() {
		progressBar.setVisibility(View.VISIBLE);
		textView.setVisibility(View.VISIBLE);
	}

	final void reset() {
		progressBar.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
	}
}

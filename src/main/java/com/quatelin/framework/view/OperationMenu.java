package com.quatelin.framework.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 列表行的操作栏：一排图标按钮，显示在行的下方
 */
public final class OperationMenu implements View.OnClickListener {
	private final OperationListAdapter adapter;
	private final int position;
	private final LinearLayout bar;
	private final PopupWindow popup;

	OperationMenu(Context context, OperationListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		bar = new LinearLayout(context);
		popup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
	}

	public void addOperation(int operationId, int iconResId) {
		ImageView item = new ImageView(bar.getContext());
		item.setId(operationId);
		item.setImageResource(iconResId);
		item.setOnClickListener(this);
		bar.addView(item);
	}

	final void show(View anchor) {
		popup.showAsDropDown(anchor);
	}

	final void dismiss() {
		popup.dismiss();
	}

	@Override
	public void onClick(View v) {
		adapter.closeOperationBar();
		adapter.onOperationClick(position, v.getId());
	}
}

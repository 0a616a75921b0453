package com.quatelin.framework.view;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带操作栏的列表：点击行的头像时在行下方显示操作栏，子类用setOperations填充按钮，
 * 在onOperationClick里处理点击
 */
public abstract class OperationListAdapter extends BaseListAdapter {
	private Comparator comparator;
	private OperationMenu operationBar;
	private View operationRow;

	/** 设置后setData按它排序 */
	public final void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	@Override
	public void setData(List list) {
		if (comparator != null && list != null) {
			list = new ArrayList(list);
			Collections.sort(list, comparator);
		}
		super.setData(list);
	}

	public void setOperations(int position, OperationMenu menu) {
	}

	public void onOperationClick(int position, int operationId) {
	}

	/** 显示第position行的操作栏，view为该行中被点击的视图 */
	public final void onPhotoClick(Context context, View view, int position) {
		closeOperationBar();
		OperationMenu menu = new OperationMenu(context, this, position);
		setOperations(position, menu);
		operationRow = view;
		operationBar = menu;
		menu.show(view);
	}

	public final void closeOperationBar() {
		if (operationBar != null) {
			operationBar.dismiss();
			operationBar = null;
			operationRow = null;
		}
	}

	/** 行视图被复用时，它上面打开的操作栏已不属于新的行，需关闭 */
	protected final void prepareItemView(View row) {
		for (View v = operationRow; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == row) {
				closeOperationBar();
				return;
			}
		}
	}
}

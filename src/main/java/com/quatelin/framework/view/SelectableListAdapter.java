package com.quatelin.framework.view;

import android.view.View;

import com.quatelin.chat.model.Checkable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可多选的列表。数据项为Map时以idKey对应的值为id，为Checkable时以getValue()为id，
 * 选择按id记录；替换数据时清除选择，追加数据时保留
 */
public abstract class SelectableListAdapter extends OperationListAdapter {
	protected String idKey = "id";
	protected boolean selectMode;
	private final List selectedIds = new ArrayList();

	public final void setIdField(String key) {
		idKey = key;
	}

	@Override
	public void setData(List list) {
		selectedIds.clear();
		super.setData(list);
	}

	public final boolean isSelectMode() {
		return selectMode;
	}

	public final void enterSelectMode() {
		selectMode = true;
		notifyDataSetChanged();
	}

	/** 退出多选模式，并清除选择 */
	public final void exitEditMode() {
		selectMode = false;
		clearSelection();
	}

	public final void toggleSelectMode() {
		if (selectMode) {
			exitEditMode();
		} else {
			enterSelectMode();
		}
	}

	public final boolean isSelected(Object item) {
		return selectedIds.contains(idOf(item));
	}

	/** 切换第position项的选择状态，view为被点击的行 */
	public final void toggleSelection(int position, View view) {
		Object item = getItem(position);
		setSelected(item, !isSelected(item));
		notifyDataSetChanged();
	}

	public final void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			setSelected(getItem(i), true);
		}
		notifyDataSetChanged();
	}

	public final void clearSelection() {
		for (int i = 0; i < getCount(); i++) {
			setSelected(getItem(i), false);
		}
		selectedIds.clear();
		notifyDataSetChanged();
	}

	/** 选中项的id列表 */
	public final List getSelectedItems() {
		return new ArrayList(selectedIds);
	}

	private void setSelected(Object item, boolean selected) {
		Object id = idOf(item);
		selectedIds.remove(id);
		if (selected) {
			selectedIds.add(id);
		}
		if (item instanceof Checkable) {
			((Checkable) item).setChecked(selected);
		}
	}

	private Object idOf(Object item) {
		return item instanceof Checkable ? ((Checkable) item).getValue() : ((Map) item).get(idKey);
	}
}

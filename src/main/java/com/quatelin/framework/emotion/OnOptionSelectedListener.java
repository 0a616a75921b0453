package com.quatelin.framework.emotion;

/** 当用户选择某个下拉列表的时候的事件 */
public interface OnOptionSelectedListener {
	/** 用户选择了下拉列表的某个选项的时候 */
	void onOptionSelected(final int index);
}

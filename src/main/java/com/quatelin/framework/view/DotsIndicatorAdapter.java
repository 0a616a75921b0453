package com.quatelin.framework.view;

import com.common.ui.widget.DotsView;

/**
 * 带页码指示点的分页适配器
 */
public interface DotsIndicatorAdapter {

	void setDotsView(DotsView dots);
}

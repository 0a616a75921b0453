package com.quatelin.framework.view;

public interface OnIdSearchListener {

	void searchById(String id);
}

package com.quatelin.adapter;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final LadyListAdapter2 owner;
	
	/**
	 * 构造器
	 */	
	ItemClickListener(LadyListAdapter2 o) {
		owner = o;
	}
	
	@Override
	public final void onClick(View v) {
		// The view's tag must be an Integer row position. A null tag throws while unboxing.
		int position = (Integer)v.getTag();
		owner.toggleSelection(position, v);
		// The count is read after toggleSelection, so it already includes this click.
		owner.actionMode.updateCount(owner.getSelectedItems().size());
	}
}

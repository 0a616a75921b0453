/*
 * Click handler that forwards a clicked action view and its view id to the owning bar's action
 * listener, if one is set.
 */
package com.common.ui.widget;

import android.view.View;

import com.quatelin.charmingdate.R;

final class ActionItemClickListener implements View.OnClickListener {
    final ActionBar bar;

    ActionItemClickListener(ActionBar bar) {
        this.bar = bar;
    }
	@Override
	public final void onClick(View v) {
		// the item type tag is expected to be an Integer
		((Integer) v.getTag(R.id.actionbar_item_type)).intValue();
		// The view's own id is what the listener receives as the item id.
		int actionId = v.getId();

        if(bar.actionListener != null) {
            bar.actionListener.onActionItemClick(bar, v, actionId);
        }
	}
	
}

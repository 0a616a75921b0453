/*
 * Switches between the two sub-pages of the current emotion tab. Tag 0 shows pane counter, any
 * other tag shows pane counter + 1, and every other pane is hidden.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.view.ViewGroup;

final class ChatTabSwitchListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ChatTabSwitchListener(ChatActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		view.setSelected(true);
		int index = activity.counter;
		if ((Integer) view.getTag() != 0) {		//索引头为0
			// For example, counter 2 and tag 1 give pane 3.
			index = activity.counter + 1;
		}
		activity.emotionPane.getChildAt(index).setVisibility(View.VISIBLE);
		ViewGroup parentView = (ViewGroup) view.getParent();
		// The two sub-tabs sit at children 0 and 2, so only those are deselected.
		for (int x = 0; x < 2; x++) {
			View child = parentView.getChildAt(x * 2);
			if (view != child) {
				child.setSelected(false);
			}
		}
		for (int x = 0; x < activity.emotionPane.getChildCount(); x++) {
			if (index != x) {
				activity.emotionPane.getChildAt(x).setVisibility(View.GONE);
			}
		}
	}

}

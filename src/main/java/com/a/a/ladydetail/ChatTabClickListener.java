/*
 * Switches the emotion panel between three top tabs, each tagged with the emotionPane index of its
 * first page. The chosen tab's first page is shown and its second page is hidden, the pages of the
 * other tabs are hidden, and counter keeps the base index for ChatTabSwitchListener.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.view.ViewGroup;

final class ChatTabClickListener implements View.OnClickListener {
	
	final ChatActivity activity;
	
	ChatTabClickListener(ChatActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		view.setSelected(true);
		((View)activity.emotionTopTabs.getChildAt(0)).setSelected(true);
		((View)activity.emotionTopTabs.getChildAt(2)).setSelected(false);
		activity.emotionPane.getChildAt((Integer)view.getTag()).setVisibility(View.VISIBLE);
		
		// ChatTabSwitchListener adds 0 or 1 to this base to pick a sub-page.
		activity.counter = (Integer)view.getTag();
		
		ViewGroup parentView = (ViewGroup)view.getParent();
		// Tabs sit at even child positions 0, 2 and 4 of the parent, and odd positions are
		// skipped; for example, a tab tagged 2 shows pane 2 and hides panes 0, 1, 3, 4 and 5.
		for(int x=0;x<3;x++){
			View child = parentView.getChildAt(x*2);
			if(view != child){
				child.setSelected(false);
				activity.emotionPane.getChildAt((Integer)child.getTag()).setVisibility(View.GONE);
				activity.emotionPane.getChildAt((Integer)child.getTag()+1).setVisibility(View.GONE);
			}else{
				if (view == child) {
					activity.emotionPane.getChildAt((Integer) child.getTag() + 1)
						.setVisibility(View.GONE);
				}
			}
		}
	}

}

/*
 * Handles taps on a recent-emotion cell in ChatActivity, following the same flow as the paged
 * grid. If the isHighScore check passes, PlatinumVirtualGiftActivity opens for a result with a
 * slide-up transition; otherwise the not-enough-money credits tip is shown.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.PlatinumVirtualGiftActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.chat.model.EmotionItem;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.view.TransitionType;

final class RecentEmotionClickListener implements View.OnClickListener {
	
	final RecentEmotionAdapter adapter;
	
	RecentEmotionClickListener(RecentEmotionAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// The view's context must be the ChatActivity hosting the grid, or this cast fails.
		ChatActivity activity = (ChatActivity)view.getContext();				
		boolean ok = ((QpidApplication)activity.getApplication()).accountManager.isHighScore();
		if(ok) {
			// RecentEmotionAdapter.getView sets this on the cell on every bind.
			int position = (Integer)view.getTag(R.id.item_position);
			EmotionItem emotion = (EmotionItem)adapter.getItem(position);
			Intent intent = PlatinumVirtualGiftActivity.createBeanIntent(activity, emotion, 3, true);
			activity.startActivityForResult(intent, 3004);
			activity.applyTransition(TransitionType.SLIDE_UP);
			
		} else {
			CreditsTipDialog.newInstance(activity.getResources().getString(R.string.msg_not_enough_money)).show(activity.getSupportFragmentManager(),
					"no_money");
		}
	}
	
}

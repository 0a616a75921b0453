/*
 * Handles taps on a cell of an emotion grid page inside ChatActivity. If the account manager's
 * isHighScore check passes, it looks up the tapped EmotionItem through the page adapter and opens
 * PlatinumVirtualGiftActivity for a result with a slide-up transition. Otherwise it shows a
 * credits tip dialog.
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

final class EmotionClickListener implements View.OnClickListener {
	
	final EmotionPageAdapter adapter;
	
	EmotionClickListener(EmotionPageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// The cast assumes the grid was created with a ChatActivity context.
		ChatActivity activity = (ChatActivity)view.getContext();				
		boolean ok = ((QpidApplication)activity.getApplication()).accountManager.isHighScore();
		if(ok) {
			// This is the position within the page; EmotionPageAdapter.getItem adds the page
			// offset to it.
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

/*
 * Reacts to the options menu of ChatActivity. Option 0 opens the profile page of the chat target,
 * and option 1 calls loginManager.sendText with the target id, closes the chat with a slide and
 * shows a toast; any other index is ignored.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.OnOptionSelectedListener;
import com.quatelin.framework.view.TransitionType;

/**
 * 会话状态回调处理
 *
 */
final class ChatCallbackListener implements OnOptionSelectedListener {
	
	final ChatActivity activity;
	
	ChatCallbackListener(ChatActivity activity){
		this.activity = activity;
	}

	@Override
	public void onOptionSelected(int index) {
		switch(index){
		//View profile
		case 0:
			// The name is taken from targetInfo only when it is loaded; otherwise an empty name is
			// passed, so a missing targetInfo does not throw.
			Intent intent = LadyDetailActivity.createIntent(activity, activity.targetId, activity.targetInfo != null ? activity.targetInfo.userName : "");			
			activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
			break;
		
		//End Instant Chat
		case 1:
			activity.application.loginManager.sendText(activity.targetId);
			activity.finishWithSlide();
			//toast
			ToastUtil.showToast(activity, R.string.msg_endchat_suc, Toast.LENGTH_SHORT);
			break;
		}
	}

}

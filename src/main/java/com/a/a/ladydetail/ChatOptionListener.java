/*
 * Acts on a choice from the chat screen's option list. Option 0 opens the detail screen with a
 * left slide. Option 1 ends the chat with the target, closes the screen and confirms with a short
 * toast. Other values are ignored.
 */
package com.a.a.ladydetail;

import android.widget.Toast;

import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.OnOptionSelectedListener;
import com.quatelin.framework.view.TransitionType;

final class ChatOptionListener implements OnOptionSelectedListener {
    final ChatActivityBak activity;

    ChatOptionListener(ChatActivityBak activity) {
        this.activity = activity;
    }

    public final void onOptionSelected(int option) {
        switch (option) {
            case 0:
                // When there is no session, an empty string is passed as the name.
                activity.startActivityWithAnim(LadyDetailActivity.createBackIntent(activity, activity.targetId, activity.chatSession != null ? activity.chatSession.name : ""), TransitionType.SLIDE_LEFT);
                break;
            case 1:
                // The chat is ended through the application's chat manager, by target id, before
                // the screen slides away.
                activity.application.chatManager.endChat(activity.targetId);
                activity.finishWithSlide();
                ToastUtil.showToast(activity, R.string.msg_endchat_suc, Toast.LENGTH_SHORT);
                break;
        }
    }
}

/*
 * Handles a tap on an emoticon cell whose view context is a ChatActivity, so the cast succeeds
 * only there. When the account manager's isHighScore is false, it shows a CreditsTipDialog with
 * the not-enough-money message. Otherwise the chat must already hold an incoming message; without
 * one, PacketResponse.withOk(-17) is passed to the activity and nothing opens.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.PlatinumEmoticonsActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.chat.model.NameValue;
import com.quatelin.chat.model.PacketResponse;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.CreditsTipDialog;
import com.quatelin.framework.view.TransitionType;

final class EmoticonItemClickListener implements View.OnClickListener {
    final EmoticonGridAdapter adapter;

    EmoticonItemClickListener(EmoticonGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ChatActivity activity = (ChatActivity) v.getContext();
        if(((QpidApplication)activity.getApplication()).accountManager.isHighScore()){
            if (!activity.getMessageList().hasIncomingMessage()) {
                activity.onChatException(PacketResponse.withOk(-17));
            } else {
                // This tag was written by EmoticonGridAdapter.getView and is relative to the page;
                // the adapter's getItem adds the page offset. The opened screen reports back under
                // request code 3000.
                int position = (Integer) v.getTag(R.id.item_position);
                Intent it = PlatinumEmoticonsActivity.createIntent(activity, ((NameValue) this.adapter.getItem(position)).getKey(), 1,true);
                activity.startActivityForResult(it, 3000);
                activity.applyTransition(TransitionType.SLIDE_UP);
            }
        }else{
            CreditsTipDialog.newInstance(activity.getResources().getString(R.string.msg_not_enough_money)).show(activity.getSupportFragmentManager(),"no_money");
        }
    }
}

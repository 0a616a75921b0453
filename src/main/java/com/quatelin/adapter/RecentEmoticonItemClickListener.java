/*
 * Reacts to a tap on a recent emoticon, which only works from a ChatActivity context. Accounts
 * whose isHighScore is false get a CreditsTipDialog about missing money. Otherwise, with no
 * incoming message in the chat, the activity receives PacketResponse.withOk(-17). With one, the
 * emoticon's key opens PlatinumEmoticonsActivity for a result under request code 3000.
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

final class RecentEmoticonItemClickListener implements View.OnClickListener {
    final RecentEmoticonGridAdapter adapter;

    RecentEmoticonItemClickListener(RecentEmoticonGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ChatActivity activity = (ChatActivity) v.getContext();
        if(((QpidApplication)activity.getApplication()).accountManager.isHighScore()){
            if(!activity.getMessageList().hasIncomingMessage()){
                activity.onChatException(PacketResponse.withOk(-17));
            }else{
                // This is the tag set by RecentEmoticonGridAdapter.getView; because the grid's
                // offset is 0, it is also the list index.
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

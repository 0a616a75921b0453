/*
 * Cancel listener for a chat-target dialog: on cancel it casts the dialog's hosting activity to
 * ChatActivity and calls sendTextMessage(false). The DialogInterface argument is ignored.
 */
package com.quatelin.chatblock;

import android.content.DialogInterface;

import com.a.a.ladydetail.ChatActivity;

final class ChatTargetCancelListener implements DialogInterface.OnCancelListener {

    final private ChatTargetDialog dialog;

    ChatTargetCancelListener(ChatTargetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {
        ((ChatActivity) this.dialog.getActivity()).sendTextMessage(false);
    }

}

/*
 * Confirmation dialog for resending a voice message. newInstance sets the texts and keeps the
 * message row view and the message. onConfirm handles type 7 messages: it asks the hosting
 * ChatActivity to send the voice again and swaps the tip for the progress view.
 */
package com.quatelin.util;

import android.view.View;

import com.a.a.ladydetail.ChatActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.chat.model.ChatMessage;

/**
 * Voice resend dialog
 */
public final class VoiceResendDialog extends MessageDialog {
	private View view;
	private ChatMessage message;

	public static VoiceResendDialog newInstance(View view, ChatMessage message) {
		VoiceResendDialog dialog = new VoiceResendDialog();
		dialog.createArgs(R.string.title_warm_tip, R.string.btn_ok, R.string.btn_cancel, view.getContext().getResources().getString(R.string.msg_voice_resend));
		dialog.view = view;
		dialog.message = message;
		return dialog;
	}

	@Override
	public final boolean onConfirm() {
		// voice messages are stored as "fileId-duration"
		if (message.type == 7) {
			String[] originVoice = message.msg.split("-");
			// Text that does not split into exactly two parts is skipped. For abc-12, fileId is
			// abc and duration is 12. A non-numeric duration makes parseInt throw, and the view's
			// context must be a ChatActivity.
			if (originVoice.length == 2) {
				String fileId = originVoice[0];
				int duration = Integer.parseInt(originVoice[1]);
				((ChatActivity) view.getContext()).sendVoiceMessage(fileId, duration, this.view, message);
				view.findViewById(R.id.chat_tip).setVisibility(View.GONE);
				view.findViewById(R.id.chat_progress).setVisibility(View.VISIBLE);
			}
		}
		
		return super.onConfirm();
	}
}

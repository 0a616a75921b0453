/*
 * Confirmation dialog for ending a chat with one contact: on confirm it sends the contact's user
 * id through the inherited application's login manager.
 */
package com.quatelin.adapter;

import com.quatelin.chat.model.ChatContact;
import com.quatelin.dialog.MessageDialog;

public final class EndChatDialog extends MessageDialog {
	
	private final ChatContact chatItem;

	final ChatListAdapter adapter;

	EndChatDialog(final ChatListAdapter anonymous,
            final ChatContact chatitem) {
		super();
		adapter = anonymous;
		chatItem = chatitem;
	}

	@Override
	public final boolean onConfirm() {
		this.application.loginManager.sendText(chatItem.userId);
		return true;
	}

}

/*
 * Handler that rebinds the fragment's current profile map when it receives message 2015 and
 * ignores every other message.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;

final class ProfileDetailHandler extends Handler {
	final ProfileDetailFragment fragment;

	ProfileDetailHandler(ProfileDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		
		switch (message.what) {
		case 2015:
			fragment.bindProfile();
			break;
		}
	}
}

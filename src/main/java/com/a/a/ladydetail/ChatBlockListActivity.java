/*
 * Shows the chat block list by placing a new ChatBlockListFragment in the activity on creation.
 */
package com.a.a.ladydetail;

import android.os.Bundle;

import com.quatelin.chatblock.ChatBlockListFragment;

public class ChatBlockListActivity extends MoreFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(ChatBlockListFragment.newInstance());
	}
}

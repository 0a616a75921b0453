package com.a.a.ladydetail;

import android.os.Bundle;

import com.quatelin.chatblock.AddToBlockFragment;
import com.quatelin.chatblock.MailBlockListFragment;

/**
 * 邮件黑名单：列表页，以及添加页（AddToBlockFragment）
 */
public class MailBlockListActivity extends MoreFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(MailBlockListFragment.newInstance());
	}

	public final void addFragment(AddToBlockFragment fragment) {
		pushFragment(fragment);
	}

	/**
	 * Closes the add page; the list page reloads its first page when its view is created again.
	 */
	public final void refreshList() {
		popFragment();
	}
}

/*
 * Runnable that MailListFragment posts with a delay to start its first admirer mail query, using
 * the fragment's current page number and size with query type 1.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.AdmirerListTask;

final class MailListLoader implements Runnable {
	final MailListFragment fragment; 
	MailListLoader(MailListFragment fragment ) {
		this.fragment = fragment;
	}
	@Override
	public final void run() {
		fragment.app.startTask(new AdmirerListTask(fragment.paging.getPageNumber(), fragment.paging.getPageSize(), 1));
	}
}

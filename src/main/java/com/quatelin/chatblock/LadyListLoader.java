/*
 * Runnable posted by LadyListFragment that starts the first page request, tagged 1, from the
 * fragment's current page cursor and search map.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.PagedListTask;

final class LadyListLoader implements Runnable {
	final LadyListFragment fragment;

	LadyListLoader(LadyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		PagedListTask loadTask = new PagedListTask(LadyListFragment.class.getName(), String.valueOf(fragment.pageBean.getPageNumber()), 
				String.valueOf(fragment.pageBean.getPageSize()), fragment.searchParams, 1);
		fragment.app.startTask(loadTask);
	}
}

/*
 * Runnable that VideoListFragment2 posts with a delay to start its first video request, using the
 * fragment's current page number and size and the same fixed filter arguments as its other
 * non-search requests.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.NormalVideoListTask;

final class VideoListLoader implements Runnable {
	final VideoListFragment2 fragment;
	VideoListLoader(VideoListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		fragment.app.startTask(new NormalVideoListTask(VideoListFragment2.class.getName(), String.valueOf(fragment.paging.getPageNumber()), String.valueOf(fragment.paging.getPageSize()), "0", "18", "98", ""));
	}
}

/*
 * Runnable posted by RefreshReceiver that starts a StoredVideoListTask tagged with
 * VideoListFragment's class name, passing the current page number and size as strings.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.StoredVideoListTask;

final class RefreshReceiverTask implements Runnable {
	RefreshReceiverTask(RefreshReceiver paramRefreshReceiver)
	{
	  receiver=paramRefreshReceiver;
	}

	@Override
	public final void run()
	{
	  this.receiver.fragment.app.startTask(new StoredVideoListTask(VideoListFragment.class.getName(), receiver.fragment.pageData.getPageNumber() + "", 
	    receiver.fragment.pageData.getPageSize() + ""));
	}
	final RefreshReceiver receiver;
}

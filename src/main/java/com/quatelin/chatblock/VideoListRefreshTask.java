/*
 * Runnable posted by VideoListFragment after setup that starts a StoredVideoListTask tagged with
 * the fragment's class name for its current page number and size.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.StoredVideoListTask;

final class VideoListRefreshTask implements Runnable
{
  VideoListRefreshTask(VideoListFragment videolistfragment)
  {
	  fragment=videolistfragment;
  }

  @Override
  public final void run()
  {
    this.fragment.app.startTask(new StoredVideoListTask(VideoListFragment.class.getName(), this.fragment.pageData.getPageNumber() + "", this.fragment.pageData.getPageSize() + ""));
  }
  final VideoListFragment fragment;
}

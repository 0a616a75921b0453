/*
 * Reloads a VideoListFragment when a refresh broadcast arrives: paging is reset to the first page,
 * then RefreshReceiverTask is posted to the list view 180 ms later.
 */
package com.quatelin.chatblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver
{
  RefreshReceiver(VideoListFragment videolistfragment)
  {
	  fragment=videolistfragment;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    fragment.pageData.resetPage();
    this.fragment.getListView().postDelayed(new RefreshReceiverTask(this), 180L);
  }
  
  final VideoListFragment fragment;
}

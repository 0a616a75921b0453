/*
 * Handles the delayed messages of an InChatListFragment: 888 ends a request that got no answer,
 * and 10 shows the operation bar guide popup over the first row.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.quatelin.adapter.ChatListAdapter;
import com.quatelin.framework.cache.GuideType;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;

final class InChatListHandler extends Handler
{
  InChatListHandler(InChatListFragment inchartlistfagemnt)
  {
	  fragment=inchartlistfagemnt;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    // Messages that outlive the view are ignored.
    if (this.fragment.getView() == null)
      return;
    // request timed out
    if (msg.what == 888)
    {
      this.fragment.app.loginManager.removePacket(this.fragment.sessionId);
      this.fragment.getPullToRefreshView().onRefreshComplete();
      this.fragment.setListShown(true);
      Logger.error(this.fragment.tag, "请求超时，请重试！");
      return;
    }
    if (msg.what != 10)
      return;
    // show the operation bar guide over the first row
    if ((this.fragment.adapter != null) && ((this.fragment.adapter instanceof ChatListAdapter)) && (this.fragment.adapter.getCount() > 0))
    {
      DisplayMetrics localDisplayMetrics = UiUtils.getDisplayMetrics2(this.fragment.getActivity());
      // Popup offset as a share of the screen: on 1080×1920 pixels, 0.12 × 1080 = 129.6 truncates
      // to 129 and 0.23 × 1920 = 441.6 to 441.
      int i = (int)(0.12D * localDisplayMetrics.widthPixels);
      int j = (int)(0.23D * localDisplayMetrics.heightPixels);
      // First visible row; it is null while the list has no laid-out child, and then no popup is
      // shown.
      View localView = this.fragment.getListView().getChildAt(0);
      if (localView != null)
    	  this.fragment.operationPopup = UiUtils.showGuidePopup(this.fragment.getActivity(), localView, GuideType.INCHAT_OPER_BAR, i, j);
    }
  }
  
  final InChatListFragment fragment;
}

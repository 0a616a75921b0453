/*
 * Shows the pending chat list stored in app.databaseManager in a pull-to-refresh list. If the
 * store is empty at start, it asks loginManager for data and arms a 20 000 ms timeout message on
 * an InChatListHandler, which a data result 3 cancels. The action bar action schedules a guide
 * popup through the same handler, and clearRightAction closes the adapter's operation bar and that
 * popup. The static isForeground flag is true only between onResume and onPause.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.os.Handler;
import android.widget.PopupWindow;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.ChatListAdapter;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.framework.view.ActionModeListener;

import java.util.LinkedList;

/**
 * List of current chats from databaseManager. It is refreshed on data results 3, 4 and 5.
 */
public class InChatListFragment extends BasePullToRefreshFragment implements ActionModeListener, ActionBarListener {
	ChatListAdapter adapter;
    /**
     * Request id of the initial load, kept so the timeout message can drop that pending packet.
     */
    int sessionId;
    private Handler handler;
    /**
     * Guide popup created by InChatListHandler; kept so clearRightAction can dismiss it.
     */
    PopupWindow operationPopup;
    
    public InChatListFragment()
    {
      handler = new InChatListHandler(this);
    }
    
    /**
     * Static, so it is shared by all instances.
     */
    public static boolean isForeground = false;
    
    /**
     * Reloads from databaseManager, ends the pull-to-refresh animation and shows the list.
     */
    private void refreshList()
    {
      LinkedList localLinkedList = this.app.databaseManager.getPendingList();
      (this.adapter).setData(localLinkedList);
      getPullToRefreshView().onRefreshComplete();
      setListShown(true);
    }
    
    @Override
    public final void clearRightAction(ActionBarActivity paramActionBarActivity, int paramInt)
    {
      super.clearRightAction(paramActionBarActivity, paramInt);
      if (this.adapter != null)
    	  (this.adapter).closeOperationBar();
      if ((this.operationPopup != null) && (this.operationPopup.isShowing()))
        this.operationPopup.dismiss();
    }
    
    @Override
    public final void onActionBarAction(ActionBarActivity paramActionBarActivity, int paramInt)
    {
      super.onActionBarAction(paramActionBarActivity, paramInt);
      // Message 10 shows the operation bar guide after 200 ms, which gives the list time to lay
      // out its first row.
      this.handler.sendEmptyMessageDelayed(10, 200L);
    }
    
    @Override
    public final void onActionModeStart()
    {
      // Fresh request ids are used here without being saved in sessionId, and no timeout is armed
      // for them.
      this.app.loginManager.sendIntParam(ConnectionManager.nextRequestId());
      this.app.loginManager.sendCh(ConnectionManager.nextRequestId());
    }
    
    @Override
    public void onActivityCreated(Bundle paramBundle)
    {
      super.onActivityCreated(paramBundle);
      setEmptyText(getResources().getString(R.string.msg_nodata));
      this.adapter = new ChatListAdapter(getActivity());
      getListView().setDivider(null);
      getListView().setAdapter(this.adapter);
      LinkedList localLinkedList = this.app.databaseManager.getPendingList();
      if (localLinkedList.size() > 0)
      {
        (this.adapter).setData(localLinkedList);
        setListShown(true);
      }
      else
      {
        // With an empty store the list stays hidden until a data result or the timeout (message
        // 888) shows it.
        setListShown(false);
        this.sessionId = ConnectionManager.nextRequestId();
        this.app.loginManager.sendIntParam(this.sessionId);
        this.app.loginManager.sendCh(ConnectionManager.nextRequestId());
        this.handler.sendEmptyMessageDelayed(888, 20000L);
      }
      ((HomeActivity)getActivity()).tabBar.getTab(2).setBadgeVisible(5);
    }
    
    @Override
    public final void onDataResult(int paramInt, Bundle paramBundle)
    {
      // Results that arrive while there is no view are dropped.
      if (getView() == null)
      {
        Logger.error(this.tag, "Content view not yet created");
        return;
      }
      switch (paramInt)
      {
      case 3:
        // Only result 3 cancels the pending timeout; 4 and 5 just reload.
        this.handler.removeMessages(888);
        refreshList();
        return;
      case 4:
        refreshList();
        return;
      case 5:
        refreshList();
        return;
      }
      super.onDataResult(paramInt, paramBundle);
    }
    
    @Override
    public void onDestroyView()
    {
      // Pending messages are removed so the handler does not act on this fragment once its view is
      // gone.
      this.handler.removeMessages(888);
      this.handler.removeMessages(10);
      super.onDestroyView();
    }
    
    @Override
    public void onPause()
    {
      isForeground = false;
      super.onPause();
    }
    
    @Override
    public void onResume()
    {
      isForeground = true;
      refreshList();
      HomeActivity localHomeActivity = (HomeActivity)getActivity();
      if ((localHomeActivity != null) && (localHomeActivity.tabBar != null))
    	 localHomeActivity.tabBar.getTab(2).setBadgeVisible(0);
      super.onResume();
      
    }
    
    public static InChatListFragment newInstance()
    {
      return new InChatListFragment();
    }
}

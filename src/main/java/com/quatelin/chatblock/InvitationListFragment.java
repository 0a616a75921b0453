/*
 * Shows recent chat invitations from app.databaseManager in a pull-to-refresh list. Data results 1
 * and 2 reload the list and remove any pending message 888 from a ListFragmentHandler, which also
 * receives the delayed messages 10 and 10001. The action bar action zeroes the invite count and
 * the tab 1 badge before it schedules message 10. The popup built by showOperationGuide is
 * dismissed by clearRightAction along with the adapter's operation bar. isForeground is true only
 * between onResume and onPause.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.InvitationListAdapter;
import com.quatelin.framework.cache.GuideType;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.framework.view.ActionModeListener;

import java.util.LinkedList;

/**
 * List of chat invitations from databaseManager. It is refreshed on data results 1 and 2.
 */
public class InvitationListFragment extends BasePullToRefreshFragment implements ActionModeListener, ActionBarListener {
	InvitationListAdapter adapter;
    int sessionId;
    private Handler handler;
    /**
     * Set by showOperationGuide; null until a guide has been shown.
     */
    PopupWindow operationPopup;
    
    public InvitationListFragment() {
        this.handler = new ListFragmentHandler(this);
    }
    
    public static boolean isForeground = false;
    
    // shows the operation bar guide over the first row
    void showOperationGuide() {
        if (this.adapter != null && this.adapter instanceof InvitationListAdapter && this.adapter.getCount() > 0) {
            final DisplayMetrics displayMetrics = UiUtils.getDisplayMetrics2(this.getActivity());
            // Same offsets as the chat list guide: on 1080×1920 pixels, x = 129 and y = 441 after
            // truncation.
            final int x = (int)(displayMetrics.widthPixels * 0.12);
            final int y = (int)(displayMetrics.heightPixels * 0.23);
            // First visible row; no popup is shown while the list has no laid-out child.
            final View childAt = this.getListView().getChildAt(0);
            if (childAt != null) {
                this.operationPopup = UiUtils.showGuidePopup(this.getActivity(), childAt, GuideType.INVITATION_OPER_BAR, x, y);
            }
        }
    }
    
    /**
     * Replaces the adapter data with the store's recent invitees, ends the pull-to-refresh
     * animation and shows the list.
     */
    void refreshList() {
        final LinkedList b = this.app.databaseManager.getRecentInvitees();
        this.adapter.setData(b);
        this.getPullToRefreshView().onRefreshComplete();
        this.setListShown(true);
    }
    
    @Override
    public final void clearRightAction(final ActionBarActivity actionBarActivity, final int n) {
        super.clearRightAction(actionBarActivity, n);
        if (this.adapter != null) {
            this.adapter.closeOperationBar();
        }
        if (this.operationPopup != null && this.operationPopup.isShowing()) {
            this.operationPopup.dismiss();
        }
    }
    
    @Override
    public final void onActionBarAction(final ActionBarActivity actionBarActivity, final int n) {
        super.onActionBarAction(actionBarActivity, n);
        if (this.app != null) {
            // Opening the list zeroes the stored invite count, and the tab 1 badge is hidden to
            // match.
            this.app.databaseManager.inviteCount = 0;
        }
        final HomeActivity homeActivity = (HomeActivity)this.getActivity();
        if (homeActivity != null && homeActivity.tabBar != null) {
            homeActivity.tabBar.getTab(1).setBadgeVisible(0);
        }
        // The 200 ms delay lets the list lay out before message 10 is handled.
        this.handler.sendEmptyMessageDelayed(10, 200L);
    }
    
    @Override
    public final void onActionModeStart() {
        // Message 10001 is delivered to ListFragmentHandler after 500 ms.
        this.handler.sendEmptyMessageDelayed(10001, 500L);
    }
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        this.setEmptyText(this.getResources().getString(R.string.msg_nodata));
        this.adapter = new InvitationListAdapter(this.getActivity());
        this.getListView().setDivider(null);
        this.getListView().setAdapter(this.adapter);
        final LinkedList b = this.app.databaseManager.getRecentInvitees();
        // Unlike the chat list, an empty store sends no request; the list is shown at once with
        // the empty text.
        if (b.size() > 0) {
            this.adapter.setData(b);
        }
        this.setListShown(true);
    }
    
    @Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }
    
    @Override
    public final void onDataResult(final int n, final Bundle bundle) {
      if (this.getView() == null) {
          Logger.error(this.tag, "Content view not yet created");
          return;
      }
      switch (n) {
          case 1: {
              this.handler.removeMessages(888);
              ((Integer)bundle.getSerializable("seq")).intValue();
              refreshList();
              break;
          }
          case 2: {
              this.handler.removeMessages(888);
              this.refreshList();
              break;
          }
        default:
            super.onDataResult(n, bundle);
      }
    }
    
    @Override
    public void onDestroyView() {
        // Removing pending messages keeps the handler from acting after the view is gone.
        this.handler.removeMessages(888);
        this.handler.removeMessages(10);
        super.onDestroyView();
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }
    
    @Override
    public void onPause() {
        InvitationListFragment.isForeground = false;
        super.onPause();
    }
    
    @Override
    public void onResume() {
        InvitationListFragment.isForeground = true;
        // Reloaded on every resume, so invitations stored while paused appear at once.
        this.refreshList();
        super.onResume();
    }
    
    public static InvitationListFragment newInstance() {
        return new InvitationListFragment();
    }
}

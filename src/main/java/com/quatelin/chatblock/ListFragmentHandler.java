/*
 * Handles UI messages for InvitationListFragment, only logging once the fragment has no view:
 * 10001 ends the refresh and shows the list, 888 also removes the login manager's packet for the
 * fragment's session id, and 10 refreshes the list and shows the operation guide.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.quatelin.framework.emotion.Logger;

class ListFragmentHandler extends Handler {
	final InvitationListFragment fragment;

	ListFragmentHandler(InvitationListFragment listFragment) {
		super();
		this.fragment = listFragment;
	}
	@Override
	public void handleMessage(Message msg) {
		if (fragment.getView() == null) {
			Logger.error(fragment.tag, "Content view not yet created");
		} else if (msg.what == 10001) {
			fragment.getPullToRefreshView().onRefreshComplete();
			fragment.setListShown(true);
		} else if(msg.what == 888) {
			// request timed out
			fragment.app.loginManager.removePacket(fragment.sessionId);
			fragment.getPullToRefreshView().onRefreshComplete();
			fragment.setListShown(true);
			Logger.error(fragment.tag, "请求超时，请重试！");
		} else if(msg.what == 10) {
			fragment.refreshList();
			fragment.showOperationGuide();
		}
	}
}

/*
 * Handles the timeout message 888 that LadySearchFragment schedules for its first load. If the
 * fragment still has a view, it removes the pending request by the fragment's stored requestId,
 * ends the refresh, shows the list and toasts a timeout message. Without a view the message is
 * ignored.
 */
package com.quatelin.chatblock;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.util.ToastUtil;

final class SearchTimeoutHandler extends Handler {
	final LadySearchFragment fragment;
	
	SearchTimeoutHandler(LadySearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message message) {
		if(fragment.getView() == null) {
			Logger.error(fragment.tag, "Content view not yet created");
			return;
		}
		
		if(message.what == 888) {
			//请求超时
			fragment.app.loginManager.removePacket(fragment.requestId) ;
			
			fragment.getPullToRefreshView().onRefreshComplete();
			fragment.setListShown(true);
			
			Logger.error(fragment.tag, "请求超时，请重试！");
			ToastUtil.showToast(fragment.getActivity(), R.string.request_timeout_tip, Toast.LENGTH_SHORT) ;
		}
	}
}

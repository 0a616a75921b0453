/*
 * Pull-to-refresh list of recent video contacts, fetched page by page through RecentVideoListTask.
 * On start it first shows a cached copy of the last list from the session store, then asks the
 * server for fresh data after 180 ms. Results come back through onDataResult under key 2001.
 * Pulling from the start replaces the list, and pulling from the end appends to it. The PageInfo
 * in dataModel holds the page number and size for every request. A broadcast on
 * "intentToRefreshRecent" resets to the first page and fetches again.
 */
package com.quatelin.chatblock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.a.a.e.ResponseEntity;
import com.a.a.b.pulltorefresh.Mode;
import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.alibaba.fastjson.JSON;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.VideoListAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.RecentVideoListTask;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;

import java.util.List;
import java.util.Map;

/**
 * 最近联系人
 * 
 */
public class RecentVideoFragment extends BasePullToRefreshFragment {

	public static RecentVideoFragment newInstance() {
		RecentVideoFragment f = new RecentVideoFragment();
		
		return f;
	}

	private VideoListAdapter adapter;
	/**
	 * Shared paging state: reset by pull-down and by the broadcast, overwritten from each
	 * successful response, read by every fetch.
	 */
	PageInfo dataModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Page size 15 is sent as the size string on each request.
		dataModel = new PageInfo(15);
		adapter = new VideoListAdapter(getActivity(), 2);
	}

	private BroadcastReceiver refreshReceiver;
	private IntentFilter refreshFilter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.getPullToRefreshView().setupMode();
		setEmptyText(getResources().getString(R.string.msg_nodata));

		// Registered here and unregistered in onDestroy. The two must stay paired, or
		// unregistering an unknown receiver throws.
		refreshReceiver = new RefreshReceiver(this);
		refreshFilter = new IntentFilter("intentToRefreshRecent");
		getActivity().registerReceiver(refreshReceiver, refreshFilter);

		this.getListView().setDivider(null);

		if (app.sessionManager != null) {
			String cacheContents;
			try {
				// Loads the cached response stored under the session-scoped "recentVideoList" key,
				// so the list has content before the network answers. Any parse failure is only
				// printed, and the adapter stays empty.
				cacheContents = app.sessionManager.readText(app.configManager.buildSessionKey("recentVideoList"));

				if (cacheContents != null) {
					ResponseEntity response = JSON.parseObject(cacheContents,
							ResponseEntity.class);
					// 解析、更新UI、数据
					List list = response.getDataList();

					adapter.setData(list);

				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		this.getListView().setAdapter(adapter);
		// Delays the first fetch by 180 ms, posted on the list view so it runs on the UI thread.
		this.getListView().postDelayed(new DelayedRefreshTask(this), 180);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public final void onActionModeStart() {
		// Pull from the start: go back to the first page, then request it.
		dataModel.resetPage();
		app.startTask(new RecentVideoListTask(
				RecentVideoFragment.class.getName(),
				dataModel.getPageNumber() + "", dataModel
						.getPageSize() + ""));

	}

	@Override
	public final void onActionModeEnd() {
		// Pull from the end: no reset, so it requests whatever page number dataModel holds after
		// the last copyFrom.
		app.startTask(new RecentVideoListTask(
				RecentVideoFragment.class.getName(),
				dataModel.getPageNumber() + "", dataModel
						.getPageSize() + ""));
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onDataResult(int key, Bundle data) {
		// Results can arrive after the view is destroyed, so they are dropped when there is no
		// view.
		if (getView() == null) {
			Logger.error(tag, "Content view not yet created");
			return;
		}

		switch (key) {
		case 2001:

			ResponseEntity response = (ResponseEntity) data
					.getSerializable("result");

			if (response.isSuccess()) {
				// 解析、更新UI、数据
				Mode mode = this.getPullToRefreshView()
						.getMode();

				if (response == null || !response.isSuccess()) {
					break;
				}

				Map results = (Map) response.getData();
				PageInfo page = new PageInfo(results);
				List list = page.getDataList();

				if (list != null) {

					// The pull mode picks the action: PULL_FROM_START replaces the rows and
					// PULL_FROM_END appends them. In any other mode the rows are not applied, but
					// the page state below is still copied.
					if (mode == Mode.PULL_FROM_START) {
						adapter.setData(list);
					} else if (mode == Mode.PULL_FROM_END) {
						adapter.appendData(list);
					}

					// An empty page means there is no more data. The break skips copyFrom and
					// the hasNextPage handling below, so the paging state stays as it was.
					if (list.isEmpty()) { // 返回空表（无更多数据）
						this.getPullToRefreshView()
								.onRefreshComplete();
						setListShown(true);
						break;
					}
				}

				// Taken only on success, so a failed response leaves paging unchanged before
				// load-more is set below.
				dataModel.copyFrom(page);

			}

			this.getPullToRefreshView()
					.onRefreshComplete();
			// Load-more stays enabled only while the paging state reports another page.
			if (dataModel.hasNextPage()) {
				this.getPullToRefreshView()
						.setLoadMoreEnabled(true);
			} else {
				this.getPullToRefreshView()
						.setLoadMoreEnabled(false);
			}

			setListShown(true);

			break;

		default:
			// Other keys go to the base fragment's handling.
			super.onDataResult(key, data);
			break;
		}
	}

	/**
	 * Kept static with an explicit fragment reference instead of an inner class.
	 */
	static private class DelayedRefreshTask implements Runnable {

		final private RecentVideoFragment fragment;

		DelayedRefreshTask(RecentVideoFragment fragment) {
			this.fragment = fragment;
		}

		public final void run() {
			fragment.app.startTask(new RecentVideoListTask(RecentVideoFragment.class.getName(), fragment.dataModel.getPageNumber() + "",
							fragment.dataModel.getPageSize() + ""));

		}

	}

	// to refresh
	static private class RefreshReceiver extends BroadcastReceiver {

		final private RecentVideoFragment fragment;

		RefreshReceiver(RecentVideoFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// Reset first, so the delayed fetch below requests the first page.
			fragment.dataModel.resetPage();
			fragment.getListView().postDelayed(new ReceiverRefreshTask(this), 180);

			return;
		}

	}

	static private class ReceiverRefreshTask implements Runnable {

		final private RecentVideoFragment.RefreshReceiver receiver;

		ReceiverRefreshTask(RecentVideoFragment.RefreshReceiver receiver) {
			this.receiver = receiver;
		}

		public final void run() {
			// Reaches the fragment through the receiver it was posted from.
			receiver.fragment.app.startTask(new RecentVideoListTask(RecentVideoFragment.class.getName(),
							receiver.fragment.dataModel.getPageNumber() + "", receiver.fragment.dataModel
									.getPageSize() + ""));
		}

	}
}

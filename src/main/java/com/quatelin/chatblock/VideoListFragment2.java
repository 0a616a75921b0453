/*
 * Pull-to-refresh video list, loaded a page at a time with NormalVideoListTask and a page size of
 * 15. Before the first request, it fills the adapter from a cached session copy of the normal
 * video list if one exists. A delayed VideoListLoader then requests the current page with fixed
 * filter arguments. Results of type 2013 replace or extend the list by pull direction and update
 * the shared paging state. The action bar's search icon opens VideoFilterDialog, and searchVideos
 * restarts paging with given filter values.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.View;

import com.a.a.ladydetail.ActionBarActivity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.Mode;
import com.a.a.e.ResponseEntity;
import com.alibaba.fastjson.JSON;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.adapter.VideoListAdapter;
import com.quatelin.dialog.VideoFilterDialog;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.NormalVideoListTask;

import java.util.List;
import java.util.Map;

public class VideoListFragment2 extends BasePullToRefreshFragment {
	
	private VideoListAdapter adapter;
	/**
	 * Paging state created in onCreate with a page size of 15. Every task this fragment and
	 * VideoListLoader start reads its page number and size from it, and copyFrom updates it after
	 * a non-empty page.
	 */
	PageInfo paging;
	
	public static VideoListFragment2 newInstance(){
		VideoListFragment2 fragment = new VideoListFragment2();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		paging = new PageInfo(15);
		// Created in onCreate so onActivityCreated can fill it from the cache before it is
		// attached to the list.
		adapter = new VideoListAdapter(getActivity(), 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getPullToRefreshView().setupMode();
		setEmptyText(getResources().getString(R.string.msg_nodata));	
		//remove divider between videos item
		getListView().setDivider(null);
		// The cached list is read under the session key built for "normalVideoList". A read or
		// parse error is only printed and leaves the adapter as it was until the network result
		// arrives.
		if (app.sessionManager != null) {
			String json = null;
			try {
				json = app.sessionManager.readText(app.configManager.buildSessionKey("normalVideoList"));
				if (json != null) {
					ResponseEntity result = JSON.parseObject(json, ResponseEntity.class);
					adapter.setData(result.getDataList());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getListView().setAdapter(adapter);
		// The network request waits 180 ms, run through VideoListLoader.
		getListView().postDelayed(new VideoListLoader(this), 180);
	}
	
	@Override
	public void onDataResult(int type, Bundle data) {
		// Results that arrive after the view is gone are logged and dropped.
		if (getView() == null) {
			Logger.error(tag, "Content view not yet created");
			return;
		}
		switch (type) {
		case 2013:
			ResponseEntity responseEntity = (ResponseEntity) data.getSerializable("result");
			// A failed response skips the list update but still reaches the end of the case, which
			// ends the refresh and reapplies load-more from the current paging.
			if (responseEntity.isSuccess()) {
				
				Mode mode = getPullToRefreshView().getMode();
				if (responseEntity != null) {
					if (responseEntity.isSuccess()) {
						Map<String, Object> map = (Map<String, Object>) responseEntity.getData();
						PageInfo pageInfo = new PageInfo(map);
						List dataList = pageInfo.getDataList();
						if (dataList != null) {
							// PULL_FROM_START replaces the list and PULL_FROM_END appends to it;
							// other modes leave the adapter unchanged.
							if (mode == Mode.PULL_FROM_START) {
								adapter.setData(dataList);
							} else if (mode == Mode.PULL_FROM_END) {
								adapter.appendData(dataList);
							}
							// An empty page ends the refresh here and skips copyFrom and
							// setLoadMoreEnabled, so paging and the has-more flag keep their previous
							// values.
							if (dataList.isEmpty()) {
								getPullToRefreshView().onRefreshComplete();
								setListShown(true);
								break;
							}
						}
						// Reached for a non-empty page or for a response with no data list.
						paging.copyFrom(pageInfo);
					}
				}
			}
			getPullToRefreshView().onRefreshComplete();
			if (paging.hasNextPage()) {
				getPullToRefreshView().setLoadMoreEnabled(true);
			} else {
				getPullToRefreshView().setLoadMoreEnabled(false);
			}
			setListShown(true);
			break;
		default:
			super.onDataResult(type, data);
			break;
		}
	}
	
	@Override
	public void onActionBarAction(ActionBarActivity activity, int navigationMode) {
		// Puts a search icon in the right action bar slot, which onActionItemClick checks for.
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.icon_search, 2);
	}
	
	@Override
	public void onActionItemClick(ActionBar actionBar, View item, int itemPosition) {
		super.onActionItemClick(actionBar, item, itemPosition);
		// The right container id arrives as itemPosition, so this comparison detects a tap on the
		// search icon.
		if (itemPosition == R.id.frame_actionbar_right_container) {
			VideoFilterDialog dialog = VideoFilterDialog.newInstance();
			dialog.show(getChildFragmentManager(), "video_search_dialog");
		}
	}
	
	@Override
	public final void onActionModeStart() {
		// Reloads the first page with the same fixed filter arguments that VideoListLoader and
		// onActionModeEnd send.
		paging.resetPage();
		app.startTask(new NormalVideoListTask(VideoListFragment2.class.getName(), String.valueOf(paging.getPageNumber()), String.valueOf(paging.getPageSize()), "0", "18", "98", ""));
	}
	
	/**
	 * Only this request carries the given filter values; the other requests in this class send the
	 * fixed arguments.
	 */
	public void searchVideos(String spouse_year, String birthday_year, String country_id) {
		getPullToRefreshView().setRefreshing();
		paging.resetPage();
		app.startTask(new NormalVideoListTask(VideoListFragment2.class.getName(), String.valueOf(paging.getPageNumber()), String.valueOf(paging.getPageSize()), "0", spouse_year, birthday_year, country_id));
	}
	
	@Override
	public final void onActionModeEnd() {
		// Requests the current page, not the first one, with the fixed filter arguments.
		app.startTask(new NormalVideoListTask(VideoListFragment2.class.getName(), String.valueOf(paging.getPageNumber()), String.valueOf(paging.getPageSize()), "0", "18", "98", ""));
	}

}

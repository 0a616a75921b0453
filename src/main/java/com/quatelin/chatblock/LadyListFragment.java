/*
 * Paged list of profiles driven by PagedListTask requests, whose results return through
 * onDataResult as task type 2013. Every request reuses the same page cursor in pageBean and query
 * map in searchParams, both built in onCreate, including the delayed first load posted from
 * onActivityCreated. The last PagedListTask argument tags the request: 1 for the first load, 2 for
 * the action-mode reset, 3 for searches and load-more. A successful tag-1 result fills the list
 * and immediately chains a follow-up request tagged 2. Results with other tags are merged
 * according to the pull direction and update the page cursor.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.View;

import com.a.a.ladydetail.ActionBarActivity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.b.pulltorefresh.Mode;
import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.LadyListAdapter2;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.SearchFilterDialog;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.mail.task.PagedListTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LadyListFragment extends BaseHomeFragment {
	
	/**
	 * Page cursor shared with LadyListLoader, constructed in onCreate.
	 */
	PageInfo pageBean;
	/**
	 * Query map sent with every request and read by LadyListLoader for the first load.
	 */
	public Map searchParams;
	private LadyListAdapter2 adapter;
	
	public static LadyListFragment newInstance() {
		LadyListFragment fragment = new LadyListFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getPullToRefreshView().setupMode();
		setEmptyText(getResources().getString(R.string.msg_nodata));
		
		getListView().setDivider(null);
		getListView().setAdapter(adapter);
		
		// The first load is posted 180 ms later on the list view rather than run at once; it reads
		// pageBean and searchParams, so onCreate must already have built them.
		getListView().postDelayed(new LadyListLoader(this), 180) ;
	}
	
	@Override
	public final void onDataResult(int taskType, Bundle data) {
		// Results can arrive after the view is torn down; without a view there is no list or
		// refresh control to update, so the result is dropped.
		if(getView() == null) {
			Logger.error(tag, "Content view not yet created");
			return;
		}
		
		switch(taskType) {
		
		case 2013: {
			ResponseEntity entity = (ResponseEntity) data.getSerializable("result");
			int searchType = data.getInt("searchType") ;
			if (entity.isSuccess()) {
				// searchType echoes the tag of the request: 1 marks the first load, and any other
				// value goes through the merge path below.
				if(searchType == 1) {
					//不是上拉加载
					List items = entity.getDataList();
					
					// An empty first page ends here without a follow-up request, leaving the empty
					// text visible.
					if(items.isEmpty()) {
						//如果初次加载数据为空
						
						//显示空状态
						getPullToRefreshView().onRefreshComplete();
						setListShown(true);
						
						break;
					}
					
					adapter.setData(items);
					
					// The follow-up reuses the same page number and size, since pageBean has not
					// been copied from this result; searchType + 1 tags it 2.
					PagedListTask task = new PagedListTask(LadyListFragment.class.getName(), String.valueOf(pageBean.getPageNumber()), 
							String.valueOf(pageBean.getPageSize()), searchParams, searchType + 1);
					app.startTask(task);
				}
				
				else {
				
					// Pull-from-start replaces the rows, pull-from-end appends them, and any other
					// mode leaves the adapter unchanged.
					Mode mode = getPullToRefreshView().getMode();
					
					if (entity == null || !entity.isSuccess()) {
						break;
					}
					
					Map resultMap = (Map) entity.getData();
					// Here the page data comes wrapped in a map that PageInfo parses, unlike the
					// first-load path, which reads entity.getDataList() directly.
					PageInfo resultInfo = new PageInfo(resultMap);
					List items = resultInfo.getDataList() ;
					if(items != null) {
						
						if(mode == Mode.PULL_FROM_START) {
							adapter.setData(items);
							
						} else if(mode == Mode.PULL_FROM_END) {
							adapter.appendData(items);
						}
						
						// An empty page breaks out before pageBean.copyFrom, so the page index does
						// not advance. The toast only shows when an id filter ("womanid") is set.
						if(items.isEmpty()) {
							//如果子请求数据为空
							if(searchParams.containsKey("womanid")) {
								UiUtils.showToast(getActivity(), getResources().getString(R.string.msg_list_filter_no_data));
							}
							
							//显示空状态
							getPullToRefreshView().onRefreshComplete();
							setListShown(true);
							
							break;
						}
					}
					// Copying the returned paging into pageBean is what lets hasNextPage below
					// reflect this result.
					pageBean.copyFrom(resultInfo);
				}
			}
			
			//显示刷新完毕
			getPullToRefreshView().onRefreshComplete();
			
			// Load-more stays enabled only while pageBean reports another page; after a failed
			// request the earlier paging still decides.
			if(pageBean.hasNextPage()) {
				getPullToRefreshView().setLoadMoreEnabled(true);
			} else {
				getPullToRefreshView().setLoadMoreEnabled(false);
			}
			
			setListShown(true);
			
		} break;
		
		default:
			super.onDataResult(taskType, data);
			break;
		}
	}
	
	
	@Override
	public final void onActionBarAction(ActionBarActivity activity, int position) {
		// Puts a search icon in the right-hand action bar slot; clicks on that slot reach
		// onActionItemClick below.
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.icon_search, 2);
	}
	
	@Override
	public final void onActionItemClick(ActionBar actionBar, View target,
			int itemId) {
		super.onActionItemClick(actionBar, target, itemId);
		
		if(itemId == R.id.frame_actionbar_right_container) {
			//显示搜索页面
			SearchFilterDialog dialog = SearchFilterDialog.newInstance(3);
			dialog.show(getChildFragmentManager(), "lady_search_dialog");
		}
	}
	
	@Override
	public final void onActionModeStart() {
		//清空之前的页面内容
		pageBean.resetPage();
		// After the page reset, every filter is dropped, including womanid and isonline, and the
		// tag-2 request then goes through the merge path in onDataResult.
		searchParams.clear();
		searchParams.put("queryType", "1");
		// The adapter's online flag is cleared along with isonline so rows match the unfiltered
		// query.
		adapter.online = false;
		
		PagedListTask startTask = new PagedListTask(LadyListFragment.class.getName(), String.valueOf(pageBean.getPageNumber()), 
				String.valueOf(pageBean.getPageSize()), searchParams, 2);
		app.startTask(startTask);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化搜索条件
		searchParams = new HashMap();
		// queryType "1" is the only default filter; onQueryChanged and onActionModeStart put it
		// back after changes.
		searchParams.put("queryType", "1");
		
		//init adapter
		adapter = new LadyListAdapter2(getActivity(), 2);
		
		//init page bean
		pageBean = new PageInfo(30);
		
		setHasOptionsMenu(true);
	}

	@Override
	public final void onQueryChanged(String data) {
		super.onQueryChanged(data);
		
		getPullToRefreshView().setRefreshing();
		
		// A new query restarts from the page resetPage sets, whatever page the list had reached.
		pageBean.resetPage();
		
		if (data != null) {
			// A null query removes only the id filter; other filters already in the map stay.
			searchParams.put("womanid", data);
		} else {
			searchParams.remove("womanid") ;
		}
		
		// isonline is only read in this class; the adapter's online flag follows it, and any value
		// other than "1", or none, means false.
		String isonline = (String) searchParams.get("isonline") ;
		
		if(isonline != null && isonline.equals("1")) {
			adapter.online = true;
		} else {
			adapter.online = false;
		}
		
		searchParams.put("queryType", "1");
		
		PagedListTask searchTask = new PagedListTask(LadyListFragment.class.getName(), String.valueOf(pageBean.getPageNumber()), 
				String.valueOf(pageBean.getPageSize()), searchParams, 3);
		app.startTask(searchTask);
	}

	@Override
	public final void onActionModeEnd() {
		// Uses the page index left by the last pageBean.copyFrom.
		PagedListTask loadTask = new PagedListTask(LadyListFragment.class.getName(), String.valueOf(pageBean.getPageNumber()), 
				String.valueOf(pageBean.getPageSize()), searchParams, 3);
		app.startTask(loadTask);
	}
	
}

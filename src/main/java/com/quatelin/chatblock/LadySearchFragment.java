/*
 * Online user search list fed by the login manager rather than by tasks: requestUserList sends the
 * paged query, and results come back through onDataResult, type 1 for a page of users and type 2
 * for one user found by id. Only the first load arms the 30000 ms timeout through
 * SearchTimeoutHandler, which reads requestId from this class; a type-1 result cancels it.
 * Age/country searches and the action-mode hooks reuse pageBean and searchParams, so the page
 * cursor stays where the last result left it until a reset.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.ladydetail.ActionBarActivity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.b.pulltorefresh.Mode;
import com.quatelin.adapter.OnlineListAdapter;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.SearchFilterDialog;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.view.BaseListAdapter;
import com.quatelin.framework.view.OnAgeCountrySearchListener;
import com.quatelin.framework.view.OnIdSearchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//在线搜索对象
public class LadySearchFragment extends BasePullToRefreshFragment implements OnAgeCountrySearchListener, OnIdSearchListener {
	
	private PageInfo pageBean = new PageInfo(30);
	private Map searchParams = new HashMap();
	private BaseListAdapter adapter;
	/**
	 * Handler holding a reference to this fragment; message 888 is the request timeout.
	 */
	private Handler timeoutHandler = new SearchTimeoutHandler(this) ;
	/**
	 * Id of the first load's request, package-visible so the timeout handler can remove that
	 * pending packet.
	 */
	int requestId ;
	
	public static LadySearchFragment newInstance() {
		LadySearchFragment fragment = new LadySearchFragment();
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getPullToRefreshView().setLoadMoreEnabled(true);
		getListView().setDivider(null);
		getListView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		setEmptyText(getResources().getString(R.string.msg_nodata));
		
		System.err.println("adapter = " + adapter );
		
		// The adapter outlives the view: when the view is recreated it is reattached and shown as
		// it is, and only the first creation sends a request.
		if(adapter == null) {
			//init adapter
			adapter = new OnlineListAdapter(getActivity());
			
			//设置适配器
			getListView().setAdapter(adapter);
			
			setListShown(false);
			
			//开始加载数据
			requestId = ConnectionManager.nextRequestId() ;
			app.loginManager.requestUserList(searchParams, pageBean.getPageNumber(), pageBean.getPageSize(), requestId);
			
			// The delayed 888 message is removed on a type-1 result and in onDestroyView.
			timeoutHandler.sendEmptyMessageDelayed(888, 30000) ;
		} else {
			//设置适配器
			getListView().setAdapter(adapter);
			setListShown(true);
		}
		
	}
	
	@Override
	public final void onDataResult(int taskType, Bundle data) {
		if(getView() == null) {
			Logger.error(tag, "Content view not yet created");
			return;
		}
		
		switch(taskType) {
		case 1:
			timeoutHandler.removeMessages(888) ;
		
			// The paging is copied into pageBean before the rows are applied, so hasNextPage below
			// reflects this page.
			ArrayList<UserInfo> userBeans = (ArrayList<UserInfo>) data.getSerializable("userBeans");
			PageInfo userPageBean = (PageInfo) data.getSerializable("pageBean");
			pageBean.copyFrom(userPageBean);
			
			Logger.debug(tag, "userBeans = %s", userBeans.toString());
			
			Mode mode = getPullToRefreshView().getMode();
			
			// Rows replace the list on a pull from the start and are appended on a pull from the
			// end.
			if(mode == Mode.PULL_FROM_START) {
				adapter.setData(userBeans);
				
			} else if(mode == Mode.PULL_FROM_END) {
				adapter.appendData(userBeans);
			}
			
			getPullToRefreshView().setLoadMoreEnabled(pageBean.hasNextPage());
			
			//显示刷新完毕
			getPullToRefreshView().onRefreshComplete();
			setListShown(true);
			break;
		case 2:
			// An id search yields one user, shown alone with load-more turned off.
			UserInfo userBean = (UserInfo) data.getSerializable("userBean");
			ArrayList<UserInfo> list = new ArrayList();
			list.add(userBean);
			
			adapter.setData(list);
			
			//设置不可下拉刷新
			getPullToRefreshView().setLoadMoreEnabled(false);
			
			//显示刷新完毕
			getPullToRefreshView().onRefreshComplete();
			setListShown(true);
			break;
		default:
			super.onDataResult(taskType, data);
			break;
		
		}
	}
	
	@Override
	public final void onActionBarAction(ActionBarActivity activity, int position) {
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.icon_search, 2);
	}
	
	@Override
	public final void onActionItemClick(ActionBar actionBar, View target,
			int itemId) {
		super.onActionItemClick(actionBar, target, itemId);
		
		if(itemId == R.id.frame_actionbar_right_container) {
			//显示搜索页面
			SearchFilterDialog dialog = SearchFilterDialog.newInstance(5);
			dialog.show(getChildFragmentManager(), "lady_search_dialog");
		}
	}
	
	/**
	 * 根据国家与年龄范围来查询数据
	 */
	public final void searchByAgeCountry(int startAge, int endAge, String str_country){
		
		getPullToRefreshView().setRefreshing();
		
		// A new map replaces the old one, so no earlier filter carries over; the ages go in as
		// boxed Integer values.
		searchParams = new HashMap();
		searchParams.put("beginAge", startAge);
		searchParams.put("endAge", endAge);
		searchParams.put("country", str_country);
		
		// chatIds on the database manager is cleared before each age/country query and on
		// action-mode start.
		app.databaseManager.chatIds = null;
		//清空之前的页面内容
		pageBean.resetPage();

		app.loginManager.requestUserList(searchParams, pageBean.getPageNumber(), pageBean.getPageSize(), ConnectionManager.nextRequestId());
	}
	
	/**
	 * 根据id进行搜索
	 */
	public final void searchById(String id) {
		// The id search goes out as a SEARCH_BY_ID object with no page information.
		getPullToRefreshView().setRefreshing();
		//根据id来加载联系人
		app.loginManager.sendObject(id, "SEARCH_BY_ID", null);
	}
	
	@Override
	public final void onActionModeStart() {
		//清空之前的页面内容
		app.databaseManager.chatIds = null;
		pageBean.resetPage();
		
		// Clearing keeps the same map instance, unlike searchByAgeCountry, which swaps in a new
		// one.
		searchParams.clear();

		app.loginManager.requestUserList(searchParams, pageBean.getPageNumber(), pageBean.getPageSize(), ConnectionManager.nextRequestId());
	}

	@Override
	public final void onActionModeEnd() {
		// Repeats the query with the current filters and the page cursor that the last type-1
		// result set.
		app.loginManager.requestUserList(searchParams, pageBean.getPageNumber(), pageBean.getPageSize(), ConnectionManager.nextRequestId());
	}
	
	@Override
	public void onDestroyView() {
		// Removing the pending 888 message stops the timeout from touching the list after the view
		// is gone.
		timeoutHandler.removeMessages(888) ;
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
}

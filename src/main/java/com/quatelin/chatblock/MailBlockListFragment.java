/*
 * Shows the mail block list in a paged pull-to-refresh list and opens AddToBlockFragment from its
 * add item. onActivityCreated sets up the action bar and adapter and starts a MailBlockListTask. A
 * 1007 reply whose queryType is 1 fills the adapter and requests the first page again. Other
 * replies are read as pages that replace or append rows by pull mode. pageParams carries paging
 * state between requests, and a 1006 reply, or starting or ending action mode, starts a new load.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.MailBlockListActivity;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.MailBlockListAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.MailBlockListTask;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.emotion.UiUtils;

import java.util.List;
import java.util.Map;

/**
 * @ClassName MailBlockListFragment
 * @Description 邮件黑名单列表
 */
public class MailBlockListFragment extends BasePullToRefreshFragment {

	private MailBlockListAdapter adapter;
	/**
	 * Reset before loads from the start, overwritten from each successful page, and read by
	 * refreshList to decide whether load-more stays on.
	 */
	private PageInfo pageParams = new PageInfo(30);
	
	/**
	 * Must run after pageParams is updated, because load-more is enabled only when it reports a
	 * next page.
	 */
	private void refreshList() {
		getPullToRefreshView().onRefreshComplete();
		getPullToRefreshView().setLoadMoreEnabled(pageParams.hasNextPage());
		setListShown(true);
	}
	
	

	@Override
	public void onActionModeStart() {
		pageParams.resetPage();
		// Starting action mode reloads from the first page, with last argument 2.
		MailBlockListTask blockTask = new MailBlockListTask(MailBlockListFragment.class.getName(), "", pageParams.getPageNumber(), pageParams.getPageSize(), 2);
		app.startTask(blockTask);
	}
	
	
	@Override
	public void onDataResult(int reqType, Bundle responseData) {
		// Replies that arrive after the view is destroyed are dropped.
		if (getView() == null) {
			return;
		}
		switch (reqType) {
			case 1007:
				int parseInt = responseData.getInt("queryType");
				ResponseEntity result = (ResponseEntity) responseData.getSerializable("result");
				if (1==parseInt) {
					adapter.setData(result.getDataList());
					// Rows are shown at once, then a fresh first-page request follows.
					pageParams.resetPage();
					MailBlockListTask blockTask = new MailBlockListTask(MailBlockListFragment.class.getName(), "", pageParams.getPageNumber(), pageParams.getPageSize(), 2);
					app.startTask(blockTask);
				}else {
					if (result==null) {
						refreshList();
						return;
					}
					if (!result.isSuccess()) { // 失败
						UiUtils.showToast(getActivity(), result.getErrmsg());
						refreshList();
						return;
					}
					PageInfo pageResult = new PageInfo((Map) result.getData());
					List dataList = pageResult.getDataList();
					if (dataList!=null) {
						if (!dataList.isEmpty()) {
							// Pull-from-start replaces the rows and pull-from-end appends the next
							// page; any other mode leaves the adapter unchanged.
							com.a.a.b.pulltorefresh.Mode pullMode = getPullToRefreshView().getMode();
							if (pullMode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_START) {
								adapter.setData(dataList);
							}else if(pullMode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_END) {
								adapter.appendData(dataList);
							}
						}else {
							// An empty page leaves selection mode, and empties the adapter unless it
							// came from a pull for the next page.
							cancelActionMode2(getActivity());
							if (getPullToRefreshView().getMode() != com.a.a.b.pulltorefresh.Mode.PULL_FROM_END) {
								adapter.clearData();
								adapter.setData(dataList);
							}
						}
					}
					
					// Runs for every successful reply, even when its data list is null.
					pageParams.copyFrom(pageResult);
				}
				// Every path through this case ends the refresh indicator.
				refreshList();
				break;
			case 1006:
				ToastUtil.showToast(getActivity(), R.string.msg_remove_mail_suc, Toast.LENGTH_SHORT);
				((BaseActivity)getActivity()).toggleProgress(false);
				// In select mode the shown count drops to zero after a removal.
				if(adapter.isSelectMode()){
					showSelectedCount(0);
				}
				
				pageParams.resetPage();
				MailBlockListTask blockTask = new MailBlockListTask(MailBlockListFragment.class.getName(), "", pageParams.getPageNumber(), pageParams.getPageSize(), 2);
				app.startTask(blockTask);
				// Set after starting the reload so that its reply replaces the rows instead of
				// appending.
				getPullToRefreshView().setMode(com.a.a.b.pulltorefresh.Mode.PULL_FROM_START);
				
				break;
				default:
					super.onDataResult(reqType, responseData);
					break;
				}
	}


	@Override
	public void onActionItemClick(ActionBar actionBar, View view, int itemId) {
		// The left item finishes the host activity with a left-to-right slide; the right item
		// hides progress and pushes AddToBlockFragment into the host.
		super.onActionItemClick(actionBar, view, itemId);
		if (itemId==R.id.frame_actionbar_left_container) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.push_in_left_to_right, R.anim.push_out_left_to_right);
		}else if(itemId==R.id.frame_actionbar_right_container){
			((BaseActivity)getActivity()).toggleProgress(false);
			((MailBlockListActivity)getActivity()).addFragment(AddToBlockFragment.newInstance());
		}
	}
	@Override
	public void onActionModeEnd() {
		// Reloads the current page without resetting it, with last argument 3.
		MailBlockListTask blockTask = new MailBlockListTask(MailBlockListFragment.class.getName(), "", pageParams.getPageNumber(), pageParams.getPageSize(), 3);
		app.startTask(blockTask);
	}
	
	public static MailBlockListFragment newInstance() {
		return new MailBlockListFragment();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		MailBlockListActivity parentActivity = (MailBlockListActivity) getActivity();
		ActionBar actionBar = parentActivity.getCustomActionBar();
		// The right action item shows the add text; its clicks reach onActionItemClick above.
		actionBar.setContent(R.id.frame_actionbar_right_container, R.string.add, 1);
		actionBar.setTitleResource(R.string.mail_block_title);
		//Action Bar Click Listener
		actionBar.setActionListener(this);
		
		getPullToRefreshView().setupMode();
		
		setEmptyText(getResources().getString(R.string.msg_nodata));
		
		//Bind Adapter
		getListView().setDivider(null);
		adapter = new MailBlockListAdapter(getActivity(), this);
		adapter.setIdField("womanid");
		getListView().setAdapter(adapter);
		parentActivity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.string.add, 1);
		// The initial load uses pageParams as constructed, without resetPage, with last argument
		// 1.
		MailBlockListTask blockTask = new MailBlockListTask(MailBlockListFragment.class.getName(), "", pageParams.getPageNumber(), pageParams.getPageSize(), 1);
		app.startTask(blockTask);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = super.onCreateView(inflater, container, savedInstanceState);
		return inflate;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

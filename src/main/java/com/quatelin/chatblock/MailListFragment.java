/*
 * Pull-to-refresh list of admirer mail that requests pages with AdmirerListTask and handles the
 * results in onDataResult. A delayed MailListLoader sends the first query with query type 1. Its
 * result fills the adapter and at once starts a type 2 query for the same page. The type 2 page
 * then replaces or extends the list, depending on the pull direction, and is copied into the
 * shared paging state. A result of type 3 reports a removal and reloads the list from the first
 * page.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.widget.Toast;

import com.a.a.b.pulltorefresh.Mode;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.adapter.AdmirerMailAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.AdmirerListTask;

import java.util.List;
import java.util.Map;

public class MailListFragment extends BasePullToRefreshFragment{

	private AdmirerMailAdapter adapter;
	/**
	 * Paging state with a page size of 30. MailListLoader and every AdmirerListTask this fragment
	 * starts read their page number and size from it, and copyFrom overwrites it after a
	 * successful page.
	 */
	PageInfo paging = new PageInfo(30);
	
	public static MailListFragment newInstance(){
		MailListFragment fragment = new MailListFragment();
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getPullToRefreshView().setupMode();
		//set empty text
		setEmptyText(getResources().getString(R.string.msg_nodata));	
		//init adapter		
		adapter = new AdmirerMailAdapter(getActivity(), this);
		adapter.setIdField("id");
		getListView().setAdapter(adapter);
		getListView().setDivider(null);
		//loading data
		setListShown(false);
		// The list stays hidden and the first query waits 180 ms, run through MailListLoader on
		// the list view's queue.
		getListView().postDelayed(new MailListLoader(this), 180);
	}
	
	@Override
	public void onDataResult(int type, Bundle data) {
		// Results that arrive after the view is gone are dropped before any list or pull view
		// call.
		if (getView() == null) {
			return;
		}
		switch (type) {
		case 1://query admirer mail list
			int queryType = data.getInt("queryType");
			ResponseEntity entity = (ResponseEntity) data.getSerializable("result");
			// Query type 1 only sets the list and requests the type 2 query for the same page;
			// paging is updated when that second result arrives.
			if(1 == queryType){
				adapter.setData(entity.getDataList());
				app.startTask(new AdmirerListTask(paging.getPageNumber(), paging.getPageSize(), 2));
			}
			else{
				// For a null or failed entity, handleResponseError ends the refresh and shows the
				// list, with a toast on failure; the check below then leaves the switch.
				handleResponseError(entity);
				if (entity == null || !entity.isSuccess()) {
					break;
				}
				Mode mode = getPullToRefreshView().getMode();
				PageInfo pageInfo = new PageInfo((Map<String, Object>) entity.getData());
				List dataList = pageInfo.getDataList();
				if (dataList != null) {
					// Pulling from the start replaces the list and pulling from the end appends
					// the page; any other mode leaves the adapter as it is.
					if (mode == Mode.PULL_FROM_START) {
						adapter.setData(dataList);
					} else if (mode == Mode.PULL_FROM_END) {
						adapter.appendData(dataList);
					}
					// An empty page clears the list unless it came from a load-more, leaves select
					// mode and the action mode, and ends the refresh. It skips copyFrom and
					// refreshListState, so paging and the load-more flag keep their previous
					// values.
					if(dataList.isEmpty()){
						if (mode != Mode.PULL_FROM_END) {
							adapter.setData(dataList);
						}
						if(adapter.isSelectMode()){
							adapter.exitEditMode();
						}
						cancelActionMode2(getActivity());
						getPullToRefreshView().onRefreshComplete();
						setListShown(true);
						break;
					}
				}
				// Reached only for a non-empty page or for a response with no data list.
				paging.copyFrom(pageInfo);
			}
			refreshListState();
			break;
			
		case 3://delete admirer mail
			ResponseEntity entity2 = (ResponseEntity) data.getSerializable("result");
			handleResponseError(entity2);
			if (entity2 == null || !entity2.isSuccess()) {
				break;
			}
			ToastUtil.showToast(getActivity(), R.string.msg_remove_mail_suc, Toast.LENGTH_SHORT);
			// In select mode the shown selected count drops to zero after a removal.
			if (adapter.isSelectMode()) {
				showSelectedCount(0);
			}
			// Paging restarts at the first page, and the mode is set to PULL_FROM_START, which the
			// type 2 branch treats as a replace rather than an append.
			paging.resetPage();
			app.startTask(new AdmirerListTask(paging.getPageNumber(), paging.getPageSize(), 2));
			getPullToRefreshView().setMode(Mode.PULL_FROM_START);
			break;
		default:
			super.onDataResult(type, data);
			break;
		}
	}
	
	/**
	 * Shared end step for handled pages and failed responses: it stops the pull animation, sets
	 * load-more from paging.hasNextPage, and shows the list.
	 */
	private void refreshListState(){
		getPullToRefreshView().onRefreshComplete();
		getPullToRefreshView().setLoadMoreEnabled(paging.hasNextPage());
		setListShown(true);
	}
	
	/**
	 * Returns nothing, so callers still check the entity themselves; this method only ends the
	 * refresh on a null or failed entity and toasts the server's errmsg on failure.
	 */
	private void handleResponseError(ResponseEntity entity){
		if (entity == null) {
			refreshListState();
			return ;
		}
		if (!entity.isSuccess()) {
			UiUtils.showToast(getActivity(), entity.getErrmsg());
			refreshListState();
			return ;
		}
	}
	
	@Override
	public final void onActionModeStart() {
		paging.resetPage();
		app.startTask(new AdmirerListTask(paging.getPageNumber(), paging.getPageSize(), 2));
	}
	
	@Override
	public final void onActionModeEnd() {
		app.startTask(new AdmirerListTask(paging.getPageNumber(), paging.getPageSize(), 3));
	}
}

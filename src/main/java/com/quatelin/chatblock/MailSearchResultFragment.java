/*
 * Shows inbox mail search results in a paged pull-to-refresh list filtered by a condition map.
 * onActivityCreated creates an empty condition and starts the first MailListTask. A type 1 reply
 * with searchType 1 fills the adapter and requests again. Other searchTypes are read as pages that
 * replace or append rows by pull mode, and they replace the condition with the one echoed in the
 * reply. The search item opens MailFilterDialog, whose confirm calls setCondition, and each list
 * reply that is not a failure posts a message through MailSearchHandler to show a guide popup over
 * the first row.
 */
package com.quatelin.chatblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.MailListAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.MailListTask;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.cache.GuideType;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionModeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search Result Customer InBox Mail List
 * 
 * @ClassName: MailSearchResultFragment
 */
public class MailSearchResultFragment extends BasePullToRefreshFragment implements ActionBarActionListener, ActionModeListener {
	
	private MailListAdapter resultAdapter;
	/**
	 * Reset before every load from page one, overwritten from each page reply, and read by
	 * refreshList for load-more.
	 */
	private PageInfo pageParams = new PageInfo(30);
	private PopupWindow sortPopup;
	
	/**
	 * Its pending message 50 is dropped in onDestroyView, so the popup is not attempted after the
	 * view is gone.
	 */
	private Handler delayHandler = new MailSearchHandler(this);
	
	
	private void refreshList() {
		getPullToRefreshView().onRefreshComplete();
		getPullToRefreshView().setLoadMoreEnabled(pageParams.hasNextPage());
		setListShown(true);
	}

	
	public static MailSearchResultFragment newInstance() {
		return new MailSearchResultFragment();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1008 with an OK result drops the filter and reloads from page one.
		if (requestCode==1008) {
			getActivity();
			if (Activity.RESULT_OK==resultCode) {
				pageParams.resetPage();
				condition.clear();
				app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), condition, 2));
			}
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//完成pullToRefresh控件配置
		getPullToRefreshView().setupMode();
		//初始化condition
		condition = new HashMap();

		setEmptyText(getResources().getString(R.string.msg_nodata));
		
		//绑定Adapter和ListView
		resultAdapter = new MailListAdapter(getActivity(),1,this);
		getListView().setDivider(null);
		getListView().setAdapter(resultAdapter);
		
		pageParams.resetPage();
		app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), condition, 1));

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		delayHandler.removeMessages(50);
	}
	
	/**
	 * Filter sent with each MailListTask; replaced by setCondition and by the condition echoed in
	 * page replies.
	 */
	Map condition;

	@Override
	public void onActionModeStart() {
		// Starting action mode clears the filter and reloads from page one.
		pageParams.resetPage();
		condition.clear();
		app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), condition, 2));
	}

	@Override
	public void onDataResult(int requestType, Bundle responseData) {
		if (getView() == null) {
			return;
		}
		switch (requestType) {
		case 1:
			int parseInt = responseData.getInt("searchType");
			ResponseEntity result = (ResponseEntity) responseData.getSerializable("result");
			// Rows appear at once; the follow-up request uses the current page without a reset.
			if (1==parseInt) {
				resultAdapter.setData(result.getDataList());
				app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), condition, 2));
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
					com.a.a.b.pulltorefresh.Mode pullMode = getPullToRefreshView().getMode();
					if (pullMode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_START) {
						resultAdapter.setData(dataList);
					}else if(pullMode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_END) {
						resultAdapter.appendData(dataList);
					}
					
					// The reply's condition replaces the local one before the empty check below
					// reads it.
					condition = (Map) responseData.getSerializable("condition");
					pageParams.copyFrom(pageResult);
					
					// An empty result leaves edit mode and, unless it is a next page, clears the
					// list, with an extra notice when a lady ID filter matched nothing.
					if (dataList.isEmpty()) {
						if (condition.containsKey("womanid")) {
							UiUtils.showToast(getActivity(), getResources().getString(R.string.msg_list_filter_no_data));
						}
						cancelActionMode2(getActivity());//取消编辑模式
						if (pullMode != com.a.a.b.pulltorefresh.Mode.PULL_FROM_END) {
							resultAdapter.clearData();
							resultAdapter.setData(dataList);
						}
					} 
				}
			}
			refreshList();
			// Posted only when the reply was not a failure, since those paths return earlier.
			delayHandler.sendEmptyMessage(50);
			break;
		case 1001:
			ToastUtil.showToast(getActivity(), R.string.msg_remove_mail_suc, Toast.LENGTH_SHORT);
			if (resultAdapter.isSelectMode()) {
				showSelectedCount(0);
			}
			
			pageParams.resetPage();
			app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), condition, 2));
			// Switched to pull-from-start after the reload is queued, so its reply replaces the
			// rows.
			getPullToRefreshView().setMode(com.a.a.b.pulltorefresh.Mode.PULL_FROM_START);
			break;
		default:
			super.onDataResult(requestType, responseData);
			break;
		}
	}
	
	@Override
	public void onActionBarAction(ActionBarActivity activity, int dir) {
		super.onActionBarAction(activity, dir);
		// Puts the search icon on the right item and leaves edit mode if it is on.
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.drawable.icon_search, 2);
		if (resultAdapter!=null&&resultAdapter.isSelectMode()) {
			resultAdapter.exitEditMode();
		}
	}
	
	@Override
	public void onActionItemClick(ActionBar actionBar, View view, int itemId) {
		super.onActionItemClick(actionBar, view, itemId);
		if (itemId== R.id.frame_actionbar_right_container) {
			MailFilterDialog filterDialog = MailFilterDialog.newInstance(getActivity(),1);
			// Shown through the child fragment manager so that MailFilterDialog finds this
			// fragment as its parent.
			filterDialog.show(getChildFragmentManager(), "in_mail_search_dialog");
			
		}
	}
	
	/**
	 * A null condition is ignored; otherwise paging restarts and the new map is sent with last
	 * argument 3.
	 */
	public final void setCondition(Map condition){
		if(condition != null){
			pageParams.resetPage();
			this.condition = condition;
			app.startTask(new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(), this.condition, 3));
		}
	}

	@Override
	public void onActionModeEnd() {
		
		// Reloads the current page with the current filter, without a reset.
		MailListTask mailListTask = new MailListTask(1, pageParams.getPageNumber(), pageParams.getPageSize(),condition,3);
		app.startTask(mailListTask);
	}

	@Override
	public void clearRightAction(ActionBarActivity activity, int curActionItemId) {
		// Clearing the right action exits edit mode, cancels action mode and dismisses any showing
		// guide popup.
		super.clearRightAction(activity, curActionItemId);
		if (resultAdapter!=null&&resultAdapter.isSelectMode()) {
			resultAdapter.exitEditMode();
		}
		cancelActionMode2(activity);
		
		if (sortPopup!=null&&sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}
	
	public final void showSortPopup(){
		// Needs at least one row; the offsets are 12% of screen width and 23% of height, so 1080
		// by 1920 pixels gives 129 and 441 after truncation.
		if(resultAdapter!=null&&resultAdapter instanceof MailListAdapter&&resultAdapter.getCount() > 0){
			DisplayMetrics displayMetrics2 = UiUtils.getDisplayMetrics2((Context) getActivity());
			int xOffset = (int) (displayMetrics2.widthPixels*0.12);
			int yOffset = (int) (displayMetrics2.heightPixels*0.23);
			// The first visible row is the anchor; with no row laid out yet, no popup is shown.
			View view = getListView().getChildAt(0);
			if (view != null) {
				sortPopup = UiUtils.showGuidePopup(getActivity(), view, GuideType.EMF_OPER_BAR, xOffset, yOffset);
			}
		}
	}
}

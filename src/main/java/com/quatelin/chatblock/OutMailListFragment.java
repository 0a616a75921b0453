/*
 * Shows a paged mail list loaded by MailListTask with list type 2, a pager and a filter condition
 * map. onActivityCreated builds pager, condition and adapter, then sends the first query with
 * search type 1. A type-1 result fills the adapter and chains a type-2 paged request. Later
 * results replace or append rows by pull direction and copy paging and the echoed condition back
 * into the fragment. The filter dialog, setCondition, action mode and tag 1001 each restart the
 * query. Action bar set-up and teardown exit select mode and show or dismiss a guide popup over
 * the first row.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.Mode;
import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.MailListAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.MailListTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.cache.GuideType;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.util.ToastUtil;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionModeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutMailListFragment  extends BasePullToRefreshFragment 
										implements ActionModeListener, ActionBarActionListener {
	
	private MailListAdapter adapter;
	private PopupWindow popupWindow;
	private PageInfo pager;
	private Map condition;
	
	public static OutMailListFragment newInstance() {
		return new OutMailListFragment();
	}
	
	/**
	 * Ends the refresh gesture and reads from pager whether more pages can load. Call it after
	 * pager.copyFrom, or the flag reflects the previous page.
	 */
	private void refreshListView(){
		getPullToRefreshView().onRefreshComplete();
		getPullToRefreshView().setLoadMoreEnabled(pager.hasNextPage());
		setListShown(true);
	}
	
	@Override
	public void onActionItemClick(ActionBar actionBar, View item, int itemId) {
		super.onActionItemClick(actionBar, item, itemId);
		if (itemId == R.id.frame_actionbar_right_container) {
			MailFilterDialog dialog = MailFilterDialog.newInstance(getActivity(), 2);
			dialog.show(getChildFragmentManager(), "out_mail_search_dialog");
		}
	}
	
	@Override
	public void onActionModeStart() {
		pager.resetPage();
		// Starting action mode drops any filter and queries from page one.
		condition.clear();
		app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), condition, 2));
	}

	@Override
	public void onActionModeEnd() {
		app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), condition, 3));
	}
	
	public void setCondition(Map condition) {
		// A null condition is ignored and keeps the current filter and page.
		if (condition != null) {
			pager.resetPage();
			this.condition = condition;
			app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), this.condition, 3));
		}
	}
	
	@Override
	public void onDataResult(int tag, Bundle data) {
		if (getView() == null) {
			return;
		}
		
		((BaseActivity) getActivity()).toggleProgress(false);
		
		switch (tag) {
		case 1:
			int searchType = data.getInt("searchType");
		    ResponseEntity re = (ResponseEntity) data.getSerializable("result");
		    // 再次查询一次
		    if (1 == searchType) {
		    	// A type-1 result's list goes into the adapter without touching pager, and a
		    	// type-2 request then fetches the paged data.
		    	List list_map = re.getDataList();
                adapter.setData(list_map);
                app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), condition, 2));
			} else {
				// Null or failed results end the refresh and return before pager is copied, so
				// paging stays as it was.
				if (re == null) {
					refreshListView();
					return;
		        } else if (!re.isSuccess()) {
		        	UiUtils.showToast(getActivity(), re.getErrmsg());
		            refreshListView();
		            return;
		        }
		       
		        PageInfo pageInfo = new PageInfo((Map) re.getData());
		        List list = pageInfo.getDataList();
		        if (list != null) {
		        	Mode mode = getPullToRefreshView().getMode();
		        	if (mode == Mode.PULL_FROM_START) {
		        		adapter.setData(list);
		        	} else if (mode == Mode.PULL_FROM_END) {
		        		adapter.appendData(list);
		        	}
		        	// The condition echoed back with the result replaces the field, so later pages
		        	// reuse the filter this page was loaded with.
		        	Map conditionCallback = (Map) data.getSerializable("condition");
		    		this.condition = conditionCallback;
		        	pager.copyFrom(pageInfo);
		        	
		        	if (list.isEmpty()) {
		        		// The no-match toast appears only when the condition filters by "womanid".
		        		if (condition.containsKey("womanid")) {
			        		String msg = getResources().getString(R.string.msg_list_filter_no_data);
			            	UiUtils.showToast(getActivity(), msg);
			        	}
		        		// An empty page also leaves selection mode, and empties the adapter unless it
		        		// came from a pull for the next page.
		        		cancelActionMode2(getActivity());
		        		if (mode != Mode.PULL_FROM_END) {
		        			adapter.clearData();
		        			adapter.setData(list);
		        		}
		        	}
		        }
		        
			}
			refreshListView();
			
			break;
		case 1001:
            // After a removal the count shown in select mode resets to 0, and the list reloads
            // from page one with pull-from-start so the result replaces the rows.
            ToastUtil.showToast(getActivity(), R.string.msg_remove_mail_suc, Toast.LENGTH_SHORT);
            if (adapter.isSelectMode()) {
            	showSelectedCount(0); /* 刷新选择数量 */
    		}
            pager.resetPage();
            app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), condition, 2));
            getPullToRefreshView().setMode(Mode.PULL_FROM_START);
            break;
		default:
			super.onDataResult(tag, data);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getPullToRefreshView().setupMode();
		
		// condition and pager are created only here, so handlers that read them rely on this
		// having run.
		this.condition = new HashMap();
		
		setEmptyText(getResources().getString(R.string.msg_nodata));
		
		/* 首次查询 */
		adapter = new MailListAdapter(getActivity(), 2, this);
		getListView().setAdapter(adapter);
		getListView().setDivider(null);
		// The list stays hidden until the first result reaches refreshListView.
		setListShown(false);
		
		pager = new PageInfo(30);
		app.startTask(new MailListTask(2, pager.getPageNumber(), pager.getPageSize(), condition, 1));
	}
	
	@Override
	public void onActionBarAction(ActionBarActivity style, int which) {
		super.onActionBarAction(style, which);
		style.getCustomActionBar().setContent(R.id.frame_actionbar_right_container,
	            R.drawable.icon_search, 2);
		
		// 导游提示气泡
		if(adapter!=null){
			//取消长按选择状态
			if(adapter.isSelectMode()){
				adapter.exitEditMode();
			}
			//列表有数据
			if(adapter.getCount()>0){
				 DisplayMetrics metrics = UiUtils.getDisplayMetrics2(getActivity());
				 // The guide popup is offset by a quarter of the screen, e.g. 1080x1920 pixels
				 // gives x 270 and y 480.
				 int x = (int)(metrics.widthPixels * 0.25);
				 int y = (int)(metrics.heightPixels * 0.25);
				 View firstView = getListView().getChildAt(0);
				 // getChildAt(0) is null when no row is laid out yet, and then no popup is shown.
				 if(firstView!=null){
					 popupWindow = UiUtils.showGuidePopup(getActivity(), firstView, GuideType.LONGCLICK_DELETE, x, y);
				 }
			 }
		}
	}
	
	@Override
	public void clearRightAction(ActionBarActivity style, int which) {
		super.clearRightAction(style, which);
		
		if(adapter!=null && adapter.isSelectMode()){
			adapter.exitEditMode();
		}
		
		// Teardown also cancels action mode and dismisses the guide popup if it is still showing.
		cancelActionMode2(style);
		
		//关闭导游气泡
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	

}

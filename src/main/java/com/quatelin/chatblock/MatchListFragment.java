/*
 * Shows a paged list of match results and reloads it as the filter, pull direction or action mode
 * changes. Requests go out as PagedListTask with search types 1, 2 or 3, using the shared pager
 * and a condition map that always carries queryType "4". Their results come back through
 * onDataResult under tag 2013. In order, onActivityCreated starts a MatchListTask(false), then
 * posts MatchListRefreshTask 180 ms later to request the first page with type 1. A type-1 result
 * fills the adapter and chains a type-2 request. Tags 2016 and 2017 update matchData, which seeds
 * the filter dialog, and 2017 can replace the condition and reload.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.View;

import com.a.a.ladydetail.ActionBarActivity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.Mode;
import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.e.ResponseEntity;
import com.quatelin.adapter.LadyListAdapter2;
import com.quatelin.dialog.SearchFilterDialog;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.MatchListTask;
import com.quatelin.mail.task.PagedListTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchListFragment extends BaseHomeFragment {
	
	private LadyListAdapter2 adapter;

	PageInfo pager;
	
	Map condition;
	
	private Map matchData;
	
	public static MatchListFragment newInstance() {
		return new MatchListFragment();
	}
	
	@Override
	public void onActionItemClick(ActionBar actionBar, View item, int itemId) {
		super.onActionItemClick(actionBar, item, itemId);
		// The filter dialog gets matchData from the last 2016 or 2017 result, so it is still null
		// if neither has arrived.
		if (itemId == R.id.frame_actionbar_right_container) {
			SearchFilterDialog dialog = SearchFilterDialog.newMatchInstance(matchData);
			dialog.show(getChildFragmentManager(), "lady_search_dialog");
		}
	}
	
	@Override
	public void onActionModeStart() {
		// Resetting first makes the request ask for the first page rather than continue from the
		// last one copied into pager.
		pager.resetPage();
		condition.put("queryType", "4");
		app.startTask(new PagedListTask(MatchListFragment.class.getName(), pager.getPageNumber() + "", pager.getPageSize() + "", condition, 2));
	}

	@Override
	public void onActionModeEnd() {
		// Unlike the start handler, this keeps the current page and condition.
		app.startTask(new PagedListTask(MatchListFragment.class.getName(), pager.getPageNumber() + "", pager.getPageSize() + "", condition, 3));
	}
	
	@Override
	public void onQueryChanged(String query) {
		super.onQueryChanged(null);
		getPullToRefreshView().setRefreshing();
		pager.resetPage();
		// queryType is put again because a 2017 result can replace condition with a map that lacks
		// it (see case 2017).
		condition.put("queryType", "4");
		app.startTask(new PagedListTask(MatchListFragment.class.getName(), pager.getPageNumber() + "", pager.getPageSize() + "", condition, 3));
	}

	@Override
	public void onDataResult(int tag, Bundle data) {
		super.onDataResult(tag, data);
		// Results can arrive after the view is destroyed, and every branch below touches the
		// pull-to-refresh or list views.
		if (getView() == null) {
			Logger.error(this.tag, "Content view not yet created");
			return;
		}

		switch (tag) {
		case 2013:
			ResponseEntity re = (ResponseEntity) data.getSerializable("result");
			int searchType = data.getInt("searchType");
			if (re.isSuccess()) {
				// A type-1 result holds a bare list with no paging fields, so pager is not updated
				// here; it fills the adapter and then asks for the same page with type 2.
				if(searchType == 1) {
					List list = re.getDataList();
					/* 假如没有数据 */
					if (list.isEmpty()) {
						getPullToRefreshView().onRefreshComplete();
						setListShown(true);
						break;
					}
					
					adapter.setData(list);
					app.startTask(new PagedListTask(MatchListFragment.class.getName(), pager.getPageNumber() + "", pager.getPageSize() + "", condition, 2));
				} else {
					// Other types carry a page map; the pull mode decides replace (from start) or
					// append (from end), and any other mode leaves the adapter unchanged.
					Mode mode = getPullToRefreshView().getMode();
					Map map = (Map) re.getData();
					PageInfo pageInfo = new PageInfo(map);
					List list = pageInfo.getDataList();
					
					if (list != null) {
						if (mode == Mode.PULL_FROM_START) {
		            		adapter.setData(list);
		            	} else if (mode == Mode.PULL_FROM_END) {
		            		adapter.appendData(list);
		            	}
		            	
						/* 假如没有数据 */
						if (list.isEmpty()) {
							getPullToRefreshView().onRefreshComplete();
							setListShown(true);
							// An empty page leaves the switch before pager.copyFrom, so the page
							// state stays as it was.
							break;
						}
					}
		    		
		    		pager.copyFrom(pageInfo);
				}
        		
			}
			
			// Also reached when the result is not a success, which ends the refresh with the
			// previous pager state.
			getPullToRefreshView().onRefreshComplete();

            // hasNextPage is read after copyFrom above, so load-more follows the page just
            // received.
            if (pager.hasNextPage()) {
            	getPullToRefreshView().setLoadMoreEnabled(true);
    		} else {
    			getPullToRefreshView().setLoadMoreEnabled(false);
    		}
            setListShown(true);
			break;
		case 2016:
			ResponseEntity entity = (ResponseEntity) data.getSerializable("result");
			if (entity.isSuccess()) {
				// A failed 2016 result keeps the previous matchData.
				matchData = (Map) entity.getData();
			}
			break;
		case 2017:
			matchData = (Map) data.get("match");
			// A "match" map is stored and MatchListTask(true) rerun; otherwise a successful
			// result's "condition" map becomes the query condition and the list reloads from page
			// one through onQueryChanged.
			if (matchData != null) {
				app.startTask(new MatchListTask(true));
			} else {
				ResponseEntity re2 = (ResponseEntity) data.getSerializable("result");
				if (re2.isSuccess()) {
					matchData = (Map) data.get("condition");
					if (matchData != null) {
						condition = matchData;
						onQueryChanged(null);
					}
				}
			}
			break;
		default:
			super.onDataResult(tag, data);
			break;
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		
		// condition exists before any request, since every task built in this class reads it.
		this.condition = new HashMap();
		this.condition.put("queryType", "4");
		
		
		this.adapter = new LadyListAdapter2(getActivity(), 1);
		// Every request sends this pager's page number and size as strings.
		this.pager = new PageInfo(30);
		
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getPullToRefreshView().setupMode();
		
		setEmptyText(getResources().getString(R.string.msg_match_filter_no_data));
		getListView().setDivider(null);
		getListView().setAdapter(adapter);
		
		app.startTask(new MatchListTask(false));
		// The first list request is posted to run 180 ms after MatchListTask(false) is started,
		// not started directly.
		getListView().postDelayed(new MatchListRefreshTask(this), 180L);
	}
	
	@Override
	public void onActionBarAction(ActionBarActivity style, int which) {
		// The settings icon fills the right container whose click opens the filter dialog in
		// onActionItemClick.
		style.getCustomActionBar().setContent(R.id.frame_actionbar_right_container,
	            R.drawable.settings_white, 2);
	}
}

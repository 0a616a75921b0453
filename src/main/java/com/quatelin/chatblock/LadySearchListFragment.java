/*
 * Pages through a list of ladies, with an optional womanid filter. Every request is a
 * PagedListTask built from the shared pageInfo (page size 30) and queryParams. Result 2013 runs
 * one of two branches depending on its searchType. Type 1 shows its list and queues a follow-up
 * request. Any other type parses a page map, replaces or appends rows by pull mode, and copies the
 * paging state that turns load-more on or off. A successful 2019 reloads from a reset page, and
 * 980121 merges a status map into the adapter.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.View;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.e.ResponseEntity;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.Mode;
import com.quatelin.adapter.LadyListAdapter2;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.dialog.SearchFilterDialog;
import com.quatelin.mail.task.PagedListTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LadySearchListFragment extends BaseHomeFragment
{


    private LadyListAdapter2 adapter;
    /**
     * queryType "2" is put back after every clear, so it is always present; womanid is present
     * only while a non-null query is set.
     */
    public Map queryParams;

    /**
     * Reset before each fresh load, updated by copyFrom after a non-empty page, and read by
     * hasNextPage to set load-more.
     */
    PageInfo pageInfo;

    public static LadySearchListFragment newInstance() {
        final LadySearchListFragment fragment = new LadySearchListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        pageInfo = new PageInfo(30);
        queryParams = new HashMap();
        queryParams.put("queryType", "2");
    }

    @Override
    public final void onActionModeStart() {
        // Starting action mode drops any womanid filter and reloads from the reset page.
        pageInfo.resetPage();
        queryParams.clear();
        queryParams.put("queryType", "2");
        app.startTask(new PagedListTask(LadySearchListFragment.class.getName(),
                pageInfo.getPageNumber() + "",
                pageInfo.getPageSize() + "",
                queryParams,
                2));

    }

    @Override
    public final void onDataResult(int taskId, Bundle data) {
        super.onDataResult(taskId, data);

        // This check runs after super, so the base class has already seen the result even when
        // there is no view.
        if(getView() == null){
            Logger.error(tag, "Content view not yet created");
            return ;
        }

        switch(taskId){
            case 2013:{
                ResponseEntity result = (ResponseEntity)data.getSerializable("result");
                // searchType 1 takes the first branch; any other value is parsed as a paged
                // response.
                int type = data.getInt("searchType");
                if(result.isSuccess()){
                    if (type == 1) {
                        List dataList = result.getDataList();
                        // The break leaves the whole switch, so an empty type-1 result skips the
                        // load-more update below.
                        if(dataList.isEmpty()){
                            getPullToRefreshView().onRefreshComplete();
                            setListShown(true);
                            break;
                        }
                        // Non-empty type-1 data is shown at once, then the same page is requested
                        // again with final argument 2.
                        adapter.setData(dataList);

                        PagedListTask task = new PagedListTask(LadySearchListFragment.class.getName(),
                                pageInfo.getPageNumber() + "",
                                pageInfo.getPageSize() + "",
                                queryParams,
                                2);
                        app.startTask(task);

                    } else {
                        // Read before parsing, so the pull direction at request time decides
                        // between replace and append.
                        Mode updateModel = getPullToRefreshView().getMode();

                        if (result == null || !result.isSuccess()) {
                            break;
                        }
                        @SuppressWarnings("unchecked")
                        Map map = (Map) result.getData();
                        PageInfo pageInfo2 = new PageInfo(map);
                        List dataList = pageInfo2.getDataList();

                        // A null list skips the adapter update, but copyFrom still runs.
                        if (dataList != null) {
                            if (updateModel == Mode.PULL_FROM_START) {
                                adapter.setData(dataList);
                            } else if (updateModel == Mode.PULL_FROM_END) {
                                adapter.appendData(dataList);
                            }

                            // On an empty page, edit mode is left and, with a womanid filter set,
                            // the user is told the filter found nothing. The break skips
                            // copyFrom and the load-more update below.
                            if (dataList.isEmpty()) {
                                if (adapter.isSelectMode()) {
                                    adapter.exitEditMode();
                                    getActionBar().hideSecondaryBar();
                                }
                                if (queryParams.containsKey("womanid")){
                                	UiUtils.showToast(getActivity(), getResources().getString(R.string.msg_list_filter_no_data));
                                	adapter.isSelectMode();
                                }
                                getPullToRefreshView().onRefreshComplete();
                                setListShown(true);
                                // break all
                                break;
                            }
                        }

                        // Only a page with items reaches here, so an empty page leaves the earlier
                        // paging state and load-more unchanged.
                        pageInfo.copyFrom(pageInfo2);
                    }
                    setListShown(true);
                }

                // Runs for any 2013 result that does not break early, failed ones included; a
                // failure leaves pageInfo as it was.
                getPullToRefreshView().onRefreshComplete();
                if(pageInfo.hasNextPage()){
                    getPullToRefreshView().setLoadMoreEnabled(true);
                }else{
                    getPullToRefreshView().setLoadMoreEnabled(false);
                }

                setListShown(true);
            }
            break;
            case 2019:{
                ResponseEntity result = (ResponseEntity)data.getSerializable("result");
                if(result.isSuccess()){
                    // A successful delete clears the selection count, shows a toast and reloads
                    // from the first page.
                    showSelectedCount(0);
                    UiUtils.showToast(getActivity(), getResources().getString(R.string.msg_deleted_suc));
                    pageInfo.resetPage();
                    app.startTask(new PagedListTask(LadySearchListFragment.class.getName(),
                            pageInfo.getPageNumber() + "",
                            pageInfo.getPageSize() + "",
                            queryParams,
                            2));
                }

            }
            break;
            case 980121:{
                // statusMap maps String keys to Boolean and is merged through the adapter's map
                // overload of appendData.
                HashMap<String, Boolean> map = (HashMap<String, Boolean>)data.getSerializable("statusMap");
                adapter.appendData(map);
            }
            break;
            default:
                super.onDataResult(taskId, data);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner shows now; the load itself runs 180 ms later through LadyListLoadRunnable,
        // after the adapter has been attached.
        getPullToRefreshView().setRefreshing();        
        setEmptyText(getResources().getString(R.string.msg_nodata));

        adapter = new LadyListAdapter2(getActivity(), this);

        getListView().setDivider(null);
        getListView().setAdapter(adapter);

        getListView().postDelayed(new LadyListLoadRunnable(this), 180L);
    }

    @Override
    public final void onActionItemClick(ActionBar actionBar, View view, int menuId) {
        super.onActionItemClick(actionBar, view, menuId);

        if(menuId == R.id.frame_actionbar_right_container) {
            SearchFilterDialog searchDialog = SearchFilterDialog.newInstance(1);
            searchDialog.show(getChildFragmentManager(), "lady_search_dialog");
        }
    }

    @Override
    public final void onQueryChanged(String query){
        super.onQueryChanged(query);

        getPullToRefreshView().setRefreshing();

        pageInfo.resetPage();
        // Any non-null query, even an empty one, is stored as womanid; only null removes the
        // filter.
        if(query != null){
            queryParams.put("womanid", query);
        }else{
            queryParams.remove("womanid");
        }

        queryParams.put("queryType", "2");
        app.startTask(new PagedListTask(LadySearchListFragment.class.getName(),
                pageInfo.getPageNumber() + "",
                pageInfo.getPageSize() + "",
                queryParams,
                3));
    }

    @Override
    public final void clearRightAction(ActionBarActivity actionBar, int menuId) {
        // Edit mode is left first, only when an adapter exists and is selecting, before
        // cancelActionMode2 runs.
        if(adapter != null && adapter.isSelectMode()){
            adapter.exitEditMode();
        }

        cancelActionMode2(actionBar);
    }

    @Override
    public final void onActionModeEnd() {

        // Reloads the current page without resetting it, with final argument 3 as in
        // onQueryChanged.
        app.startTask(new PagedListTask(LadySearchListFragment.class.getName(),
                pageInfo.getPageNumber() + "",
                pageInfo.getPageSize() + "",
                queryParams,
                3));
    }

    @Override
    public final void onActionBarAction(ActionBarActivity actionBar, int menuId) {
        actionBar.getCustomActionBar().setContent(R.id.frame_actionbar_right_container,
                R.drawable.icon_search,
                2);
    }
}

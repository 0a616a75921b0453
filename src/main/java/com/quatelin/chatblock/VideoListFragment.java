/*
 * Shows stored videos in a paged pull-to-refresh list. onCreate creates the PageInfo.
 * onActivityCreated registers a refresh receiver, fills the adapter from cached JSON and posts
 * VideoListRefreshTask to load the current page. Loads run StoredVideoListTask, and its result
 * 2000 replaces or appends rows according to the pull direction and updates paging. Result 2003
 * follows a delete and reloads from the first page. Starting action mode reloads from the first
 * page, and ending it reloads the current page.
 */
package com.quatelin.chatblock;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.alibaba.fastjson.JSON;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.e.ResponseEntity;
import com.quatelin.charmingdate.R;
import com.quatelin.adapter.VideoListAdapter;
import com.quatelin.chat.handler.PageInfo;
import com.quatelin.mail.task.StoredVideoListTask;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;

import java.util.List;
import java.util.Map;

public class VideoListFragment extends BasePullToRefreshFragment {
	private VideoListAdapter adapter;
    /**
     * Paging state shared with RefreshReceiver, RefreshReceiverTask and VideoListRefreshTask;
     * created in onCreate so it exists before any of them run.
     */
    PageInfo pageData;
    private IntentFilter filter;
    private BroadcastReceiver refreshReceiver;

    public static VideoListFragment newInstance()
    {
        return new VideoListFragment();
    }
    
    @Override
    public final void clearRightAction(ActionBarActivity actionbaractivity, int i)
    {
        // Edit mode is left before the action mode is cancelled, so the adapter's selection is
        // cleared first.
        if(adapter != null && adapter.isSelectMode())
           adapter.exitEditMode();
        cancelActionMode2(actionbaractivity);
    }

    @Override
    public final void onActionModeEnd()
    {
        app.startTask(new StoredVideoListTask(VideoListFragment.class.getName(), pageData.getPageNumber() + "", pageData.getPageSize() + ""));
    }

    @Override
    public final void onActionModeStart()
    {
        pageData.resetPage();
        app.startTask(new StoredVideoListTask(VideoListFragment.class.getName(), pageData.getPageNumber() + "", pageData.getPageSize() + ""));
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        getPullToRefreshView().setupMode();
        setEmptyText(getResources().getString(R.string.msg_nodata));
        refreshReceiver = new RefreshReceiver(this);
        filter = new IntentFilter("intentToRefreshInterested");
        // Registered here and unregistered in onDestroy; a broadcast with action
        // "intentToRefreshInterested" resets paging and reloads.
        getActivity().registerReceiver(refreshReceiver, filter);
        adapter = new VideoListAdapter(getActivity(), this);
        // Cached JSON under "storedVideoList" is shown before the network reply. A parse failure
        // is only logged, leaving the list empty.
        if(app.sessionManager != null)
        {
            try
            {
                String s = app.sessionManager.readText(app.configManager.buildSessionKey("storedVideoList"));
                if(s != null)
                {
                    ResponseEntity responseentity = (ResponseEntity)JSON.parseObject(s, ResponseEntity.class);
                    adapter.setData(responseentity.getDataList());
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
        getListView().setDivider(null);
        getListView().setAdapter(adapter);
        // The first network load starts 180 ms later, after the cached rows are on screen.
        getListView().postDelayed(new VideoListRefreshTask(this), 180L);
    }

    @Override
    public final void onDataResult(int i, Bundle bundle)
    {
        if(getView() == null)
        {
            Logger.error(tag, "Content view not yet created");
            return;
        }
        switch(i)
        {
        default:
            super.onDataResult(i, bundle);
            return;

        case 2003:
            // On a successful delete the selected count goes to zero and the list reloads from the
            // first page; a failed delete leaves the list as it is.
            ResponseEntity responseentity1 = (ResponseEntity)bundle.getSerializable("result");
            if(responseentity1.isSuccess())
            {
                showSelectedCount(0);
                UiUtils.showToast(getActivity(), getResources().getString(R.string.msg_deleted_suc));
                pageData.resetPage();
                app.startTask(new StoredVideoListTask(VideoListFragment.class.getName(), pageData.getPageNumber() + "", pageData.getPageSize() + ""));
            }
            return;

        case 2000: 
            break;
        }
        ResponseEntity responseentity = (ResponseEntity)bundle.getSerializable("result");
        if(responseentity.isSuccess())
        {
            // The refresh direction decides how rows merge: PULL_FROM_START replaces them and
            // PULL_FROM_END appends the next page.
            com.a.a.b.pulltorefresh.Mode mode = getPullToRefreshView().getMode();
            if(responseentity == null || !responseentity.isSuccess())
                return;
            Map map = (Map)responseentity.getData();
            PageInfo pageinfo = new PageInfo(map);
            List list = pageinfo.getDataList();
            if(list != null)
            {
                if(mode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_START)
                    adapter.setData(list);
                else
                if(mode == com.a.a.b.pulltorefresh.Mode.PULL_FROM_END)
                    adapter.appendData(list);
                // An empty page ends the refresh before copyFrom, so pageData and the load-more
                // setting stay as they were.
                if(list.isEmpty())
                {
                    getPullToRefreshView().onRefreshComplete();
                    setListShown(true);
                    return;
                }
            }
            // Reached when the list is null or non-empty; paging then takes the values parsed from
            // the result.
            pageData.copyFrom(pageinfo);
        }
        getPullToRefreshView().onRefreshComplete();
        // Load more is enabled only while pageData has a next page; an unsuccessful result keeps
        // the previous pageData.
        if(pageData.hasNextPage())
            getPullToRefreshView().setLoadMoreEnabled(true);
        else
            getPullToRefreshView().setLoadMoreEnabled(false);
        setListShown(true);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches registerReceiver in onActivityCreated; getActivity() must still return the
        // activity here.
        getActivity().unregisterReceiver(refreshReceiver);
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Built with 15 here, ahead of onActivityCreated, which is the first place paging is read.
        pageData = new PageInfo(15);
    }

}

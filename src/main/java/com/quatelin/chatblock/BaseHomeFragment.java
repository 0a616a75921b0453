/*
 * Base for home-module pull-to-refresh fragments: keeps the host HomeActivity and its action bar
 * in public fields, with empty hooks for query changes and action-mode start and end.
 */
package com.quatelin.chatblock;

import android.os.Bundle;

import com.a.a.ladydetail.HomeActivity;
import com.common.ui.widget.ActionBar;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;

/**
 * @ClassName BaseHomeFragment
 * @Description 首页模块基础fragment
 */
public class BaseHomeFragment extends BasePullToRefreshFragment{
	public ActionBar actionBar;
	public HomeActivity activity;
	
	public void onQueryChanged(String query){}
	
	@Override
	public void onActionModeStart() {
	}

	@Override
	public void onActionModeEnd() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cast fails unless the host is a HomeActivity.
		activity = (HomeActivity) getActivity();
		actionBar = getActionBar();
	}
}

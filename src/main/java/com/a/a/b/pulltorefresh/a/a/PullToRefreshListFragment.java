package com.a.a.b.pulltorefresh.a.a;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.a.a.b.pulltorefresh.PullToRefreshListView;

/**
 * PullToRefreshListFragment：ListFragment的列表换成PullToRefreshListView
 */
public abstract class PullToRefreshListFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		ListView list = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) list.getParent();
		int index = parent.indexOfChild(list);
		parent.removeViewAt(index);
		PullToRefreshListView refreshView = new PullToRefreshListView(inflater.getContext());
		refreshView.setId(android.R.id.list);
		parent.addView(refreshView, index, list.getLayoutParams());
		return layout;
	}

	public final PullToRefreshListView getPullToRefreshView() {
		return (PullToRefreshListView) getListView();
	}
}

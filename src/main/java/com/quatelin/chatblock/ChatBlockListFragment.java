/*
 * Shows the block list in a pull-to-refresh list and reloads it with
 * sendIntFlag(ConnectionManager.nextRequestId()). A reload runs when the activity is created, when
 * action mode starts, and after a successful removal. A 2013 result carries "blockList". The
 * current pull mode decides whether that list replaces the adapter contents or is appended to
 * them. A 2014 result with true resets the selection count and reloads. Any other task id is
 * passed to the base class.
 */
package com.quatelin.chatblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.a.a.ladydetail.ChatBlockListActivity;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.a.a.b.pulltorefresh.Mode;
import com.quatelin.adapter.LadyListAdapter;
import com.quatelin.chat.handler.ConnectionManager;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;

import java.util.ArrayList;

/**
 * Right action item opens ChatBlockAddFragment on top of this list.
 */
public class ChatBlockListFragment extends BasePullToRefreshFragment {

	/**
	 * Created only when null, so an adapter that survives onActivityCreated is reused rather than
	 * rebuilt.
	 */
	public LadyListAdapter adapter;

	private ChatBlockListActivity activity;

	public static ChatBlockListFragment newInstance(){
		ChatBlockListFragment f = new ChatBlockListFragment();
		return f;
	}

	@Override
	public final void onActionModeStart() {
		// Each start of action mode fetches the list again under a fresh request id.
		app.loginManager.sendIntFlag(ConnectionManager.nextRequestId());
	}

	@Override
	public final void onDataResult(int taskId, Bundle data) {
		// Results that arrive before the view exists are logged and dropped, because the list and
		// the pull view are needed to show them.
		if(getView() == null){
			Logger.error(tag, "Content view not yet created");
			return ;
		}

		if(taskId == 2013){
			ArrayList userBeans = (ArrayList)data.getSerializable("blockList");
			Logger.debug(tag, "userBeans = %s", userBeans.toString());
			Mode updateModel = getPullToRefreshView().getMode();

			// PULL_FROM_START replaces the data and PULL_FROM_END appends it; with any other mode
			// the adapter is left as is, but the refresh still ends.
			if (updateModel == Mode.PULL_FROM_START) {
				adapter.setData(userBeans);
				// An empty reload during selection leaves edit mode and hides the secondary bar,
				// since nothing is left to select.
				if (adapter.isSelectMode() && userBeans.size() == 0) {
					adapter.exitEditMode();
					getActionBar().hideSecondaryBar();
				}
			} else if (updateModel == Mode.PULL_FROM_END) {
				adapter.appendData(userBeans);
			}

			getPullToRefreshView().onRefreshComplete();
			setListShown(true);
		}else if(taskId == 2014){
			boolean result = data.getBoolean("result");
			// Only success resets the count, shows a toast and reloads; a false result changes
			// nothing on screen.
			if(result){
				showSelectedCount(0);
				ToastUtil.showToast(getActivity(), R.string.chat_remove_history_suc, Toast.LENGTH_SHORT);
				app.loginManager.sendIntFlag(ConnectionManager.nextRequestId());
			}
		}else{
			super.onDataResult(taskId, data);
		}
	}

	@Override
	public final void onActionItemClick(ActionBar actionBar, View view, int menuId) {
		super.onActionItemClick(actionBar, view, menuId);

		if (menuId == R.id.frame_actionbar_right_container) {
			ChatBlockAddFragment fragment = ChatBlockAddFragment.newInstance();
			activity.pushFragment(fragment);
		}
	}

	@Override
	public final void onActionModeEnd() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		activity = (ChatBlockListActivity)getActivity();
		activity.getCustomActionBar().setContent(R.id.frame_actionbar_right_container, R.string.add,
				1);

		activity.getCustomActionBar().setTitleResource(R.string.chat_block_title);
		activity.getCustomActionBar().setActionListener(this);

		getPullToRefreshView().setLoadMoreEnabled(true);
		setEmptyText(getResources().getString(R.string.msg_nodata));

		if(adapter == null){
			adapter = new LadyListAdapter(getActivity(), this);
		}

		// This overrides the earlier setLoadMoreEnabled(true), so load-more stays off for this
		// list.
		getPullToRefreshView().setLoadMoreEnabled(false);
		getListView().setDivider(null);
		getListView().setAdapter(adapter);

		// The list stays hidden until the first 2013 result calls setListShown(true).
		setListShown(false);
		app.loginManager.sendIntFlag(ConnectionManager.nextRequestId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	} 
}

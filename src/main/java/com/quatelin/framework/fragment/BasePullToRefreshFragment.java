/*
 * Base for pull-to-refresh list fragments. onActivityCreated takes the application object,
 * registers once with app.requestManager and sets the fragment as the refresh listener. onDetach
 * unregisters it. Pull down calls onActionModeStart and pull up calls onActionModeEnd; both are
 * empty here for subclasses to fill. Helpers start and cancel a selection mode on the custom
 * action bar and show the selection count. onDataResult handles two failure codes by ending the
 * refresh and showing a network toast.
 */
package com.quatelin.framework.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.a.a.b.pulltorefresh.PullToRefreshListView;
import com.a.a.b.pulltorefresh.OnRefreshListener2;
import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.util.ToastUtil;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.chat.model.StateListener;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionBarClearListener;
import com.quatelin.framework.view.ActionModeHandler;
import com.quatelin.framework.view.ActionModeListener;

/**
 * Fragment基类
 *
 */
public abstract class BasePullToRefreshFragment extends com.a.a.b.pulltorefresh.a.a.PullToRefreshListFragment implements
        ActionBarListener, OnRefreshListener2, ResultListener, ActionBarActionListener, ActionBarClearListener, ActionModeListener {

    /**
     * Uses the simple class name, unlike BaseFragment, which uses the full name.
     */
    public final String tag = getClass().getSimpleName();

    public QpidApplication app;
    /**
     * Set in onCreate from Build.VERSION.SDK_INT; package-private so subclasses in this package
     * can branch on it.
     */
    int sdkVersion;
    private BroadcastReceiver listener;

    @Override
    public void onActionBarAction(ActionBarActivity activity, int actionFlag) {
    }

    @Override
    public void onActionItemClick(ActionBar ab, View v, int viewId) {
        // Only the left container is forwarded, and only when the action bar's context implements
        // ActionBarListener.
        if (viewId == R.id.frame_actionbar_left_container) {
            Context context = ab.getContext();
            if (context instanceof ActionBarListener) {
                ActionBarListener listener = (ActionBarListener) context;
                listener.onActionItemClick(ab, v, viewId);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh() {
        // A pull down is routed to onActionModeStart, so subclasses react by overriding that hook.
        onActionModeStart();
    }

    /**
     * 上拉加载下一页
     */
    @Override
    public void onPullUpToRefresh() {
        // A pull up is routed to onActionModeEnd.
        onActionModeEnd();
    }

    @Override
    public void onActionModeStart() {
    }

    @Override
    public void onActionModeEnd() {
    }

    /**
     * clear actionbar
     */
    @Override
    public void clearRightAction(ActionBarActivity activity, int action) {
        // 清除右按钮
        activity.getCustomActionBar().clearAction(
                R.id.frame_actionbar_right_container);
    }

    /**
     * 显示已选择的条目数(actionbar title)
     *
     * @param selectedCount 已选择的个数
     */
    public final void showSelectedCount(int selectedCount) {
        // Writes to the secondary bar opened by setupActionBar; a count of 3 is passed as the
        // string "3" into the selected_count text.
        getActionBar().getSecondaryBar()
                .setTextItem(R.id.frame_actionbar_title_container,
                        getActivity()
                                .getResources()
                                .getString(R.string.selected_count,
                                        String.valueOf(selectedCount)));
    }

    /**
     * 取消ActionMode
     *
     * @param activity activity
     */
    public final void cancelActionMode2(Activity activity) {
        // A null activity is logged and ignored instead of failing.
        if (activity == null) {
            Logger.error(tag, "cancelActionMode(activity), activity为空！");
            return;
        }
        ((ActionBarActivity) activity).getCustomActionBar().hideSecondaryBar();
    }

    /**
     * 初始化ActionBar的操作(title,左边确定、右边删除动作）
     */
    public final void setupActionBar(StateListener adapter) {
        // startActionMode returns the bar to configure. The title starts at a count of "0", and
        // clicks go to an ActionModeHandler wrapping the given adapter.
        ActionBar actionBar = getActionBar().startActionMode();
        actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.ok,
                2);
        actionBar.setTextItem(
                R.id.frame_actionbar_title_container,
                getActivity().getResources().getString(
                        R.string.selected_count, "0"));
        actionBar.setContent(R.id.frame_actionbar_right_container,
                R.drawable.delete, 2);
        actionBar.setActionListener(new ActionModeHandler(adapter));
    }

    /**
     * 获取ActionBar
     *
     * @return actionBar
     */
    public final ActionBar getActionBar() {
        // The hosting activity must be a BaseActivity.
        return ((BaseActivity) getActivity()).getCustomActionBar();
    }

    @Override
    protected void finalize() throws Throwable {
        Logger.verbose(tag, "finalize :: " + getClass().getSimpleName());
        super.finalize();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.verbose(tag, "onActivityCreated()");
        // app is first set here, not in onCreate, so it stays null until the activity is created.
        app = (QpidApplication) (getActivity().getApplication());
        // onActivityCreated can run again for the same instance, and this check keeps it from
        // registering twice.
        if (listener == null) {
            listener = app.requestManager.registerReceiver(this);
        }
        // Without this, pulls would not reach onPullDownToRefresh or onPullUpToRefresh.
        getPullToRefreshView().setOnRefreshListener(this);
        getListView().setHeaderDividersEnabled(true);
        getListView().setFooterDividersEnabled(true);

    }

    @Override
    public void onAttach(Activity activity) {
        Logger.verbose(tag, "onAttach()");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Logger.verbose(tag, "onCreate()");
        sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.verbose(tag, "onCreateView()");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDataResult(int type, Bundle data) {
        // Only these two result types are handled; all others are ignored.
        if (type == -99991 || type == -99992) {
            // 刷新失败
            PullToRefreshListView txPullToRefreshListView = getPullToRefreshView();
            // Shows the list, hiding any loading indicator, so the failed refresh does not leave a
            // blank screen.
            setListShown(true);
            if (txPullToRefreshListView != null) {
                // 关闭刷新状态
                txPullToRefreshListView.onRefreshComplete();
                // 显示无网络提示
                ToastUtil.showToast(getActivity(), R.string.msg_network_unavailable,
                        Toast.LENGTH_SHORT);
            }
            // 关闭进度条状态
            getActivity().setProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose(tag, "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.verbose(tag, "onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.verbose(tag, "onDetach()");
        // Paired with the registration in onActivityCreated. It runs here in onDetach, not in
        // onDestroy as in BaseFragment.
        if (listener != null) {
            app.requestManager.unregisterReceiver(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose(tag, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.verbose(tag, "onResume()");

    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.verbose(tag, "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.verbose(tag, "onStop()");
    }

}

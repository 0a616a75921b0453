/*
 * Base fragment that takes the application object in onCreate and registers with
 * app.requestManager in onActivityCreated. It unregisters in onDestroy. Clicks on the left action
 * bar button are forwarded to the hosting context. The other callbacks are empty hooks for
 * subclasses.
 */
package com.quatelin.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.galbeto.app.core.QpidApplication;
import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionBarClearListener;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment implements ActionBarListener, ResultListener, ActionBarActionListener,
        ActionBarClearListener {

    /**
     * Uses the fully qualified class name, unlike the pull-to-refresh base, which uses the simple
     * name.
     */
    public final String tag = getClass().getName();

    public QpidApplication app;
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
     * clear actionbar
     */
    @Override
    public void clearRightAction(ActionBarActivity activity, int action) {
        // 清除右按钮
        activity.getCustomActionBar().clearAction(
                R.id.frame_actionbar_right_container);
    }

    /**
     * 获取ActionBar
     */
    public final ActionBar getActionBar() {
        // The hosting activity must be a BaseActivity, and this must be called while the fragment
        // is attached.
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
        // Relies on app having been set in onCreate. The returned receiver is kept so that
        // onDestroy can unregister it.
        listener = app.requestManager.registerReceiver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.verbose(tag, "onCreate()");
        super.onCreate(savedInstanceState);
        // The application object must be a QpidApplication.
        app = (QpidApplication) (getActivity().getApplication());

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Adds no view of its own; subclasses supply the layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // listener is set only if onActivityCreated ran, so a fragment destroyed before then skips
        // unregistering.
        if (listener != null) {
            app.requestManager.unregisterReceiver(listener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * No-op by default; subclasses handle results here.
     */
    @Override
    public void onDataResult(int type, Bundle data) {

    }

}

/*
 * Keeps HomeActivity in step with its view pager. On each page change it updates the menu lock and
 * the tab bar. It lets the fragment being left clear its right action-bar action, then hands the
 * new page's fragment to the activity.
 */
package com.a.a.ladydetail;

import android.support.v4.app.Fragment;

import com.quatelin.framework.fragment.SimplePageChangeListener;
import com.quatelin.framework.view.ActionBarClearListener;

final class HomePageChangeListener extends SimplePageChangeListener {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

    @Override
    public final void onPageSelected(int position)
    {
        if (!activity.slidingPane.isOpen()) {
            activity.slidingPane.setMenuLocked(!(position > 0));
        }

        // The old position must be read before childPosition is overwritten, because it selects
        // the fragment whose action gets cleared.
        int key = activity.childPosition;
        activity.childPosition = position;
        activity.tabBar.setSelectedIndex(position);
        if (activity.pageAdapter != null)
        {
            Fragment localFragment = activity.pageAdapter.getFragment(key);
            if ((localFragment instanceof ActionBarClearListener))
                ((ActionBarClearListener)localFragment).clearRightAction(activity, key);
            Fragment nextFrag = activity.pageAdapter.getFragment(position);
            activity.dispatchFragment(nextFrag, position);
        }
    }
}

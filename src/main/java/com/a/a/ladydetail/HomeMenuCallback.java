/*
 * Reacts to the HomeActivity sliding pane. Opening it locks the menu while the current page is 0
 * or below and unlocks it otherwise. Closing it tells the menu fragment, if any, that its page is
 * shown again.
 */
package com.a.a.ladydetail;

import com.common.ui.widget.EmptyPanelListener;
import com.quatelin.framework.emotion.Logger;

final class HomeMenuCallback extends EmptyPanelListener {
    final HomeActivity activity;

    HomeMenuCallback(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

    @Override
    public final void onPanelOpened()
    {
        activity.slidingPane.setMenuLocked(!(activity.childPosition > 0));
    }

    @Override
    public final void onPanelClosed()
    {
        Logger.verbose(HomeActivity.logTag, "menuFragment = " + String.valueOf(activity.menuFragment));
        if (activity.menuFragment != null) {
            activity.menuFragment.onPageShown(activity, 0);
        }
    }
}

/*
 * Click handler for HomeActivity that asks the view pager's adapter, which must be an
 * IntentPagerAdapter, for its current action intent and starts it with a left slide.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;

import com.quatelin.framework.view.IntentPagerAdapter;
import com.quatelin.framework.view.TransitionType;

final class HomeClickListener implements android.view.View.OnClickListener {
    final HomeActivity activity;

    HomeClickListener(HomeActivity homeActivity)
    {
        activity = homeActivity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = ((IntentPagerAdapter)activity.viewPager.getAdapter()).getActionIntent();
        // A null intent means the current page has no action, so the click does nothing.
        if (intent != null)
            activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
    }
}

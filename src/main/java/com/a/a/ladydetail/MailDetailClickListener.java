/*
 * Click handler for the mail detail screen that dispatches on the view id. The lady icon opens her
 * detail page with a left slide, using womanid and the display name from ladyInfo. The virtual
 * gift image opens the gift screen with an upward transition, and other ids do nothing.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UserNameUtil;
import com.quatelin.framework.view.TransitionType;

final class MailDetailClickListener implements android.view.View.OnClickListener {

    final MailDetailActivity activity;

    MailDetailClickListener(MailDetailActivity maildetailactivity) {
        activity = maildetailactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ivLadyIcon:
                intent = LadyDetailActivity.createIntent(activity, (String) activity.ladyInfo.get("womanid"), UserNameUtil.getDisplayName(activity.ladyInfo));
                activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
                break;
            case R.id.iv_virtual_gift:
                // giftType 1 maps to gift argument 0 and giftType 2 to 1. Any other type leaves
                // intent null, so nothing starts and no transition is applied.
                if (activity.giftType == 1) {
                    intent = PlatinumVirtualGiftActivity.createGiftIntent(activity, activity.virtualGift, 0);
                } else if (activity.giftType == 2) {
                    intent = PlatinumVirtualGiftActivity.createGiftIntent(activity, activity.virtualGift, 1);
                }
                if (intent != null) {
                    activity.startActivity(intent);
                    activity.applyTransition(TransitionType.SLIDE_UP);
                }
                break;
            default:
                break;
        }
    }
}

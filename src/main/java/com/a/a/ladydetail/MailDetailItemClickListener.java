/*
 * Opens LadyAlbumActivity at the tapped index of the mail detail photos. It passes the same
 * photoUrlList, POSITION and ladyName extras as the profile gallery, with a left slide transition.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatelin.framework.view.TransitionType;

final class MailDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MailDetailActivity activity;

    MailDetailItemClickListener(MailDetailActivity maildetailactivity) {
        activity = maildetailactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Intent intent = new Intent(activity, LadyAlbumActivity.class);
        intent.putExtra("photoUrlList", activity.photoUrlList);
        intent.putExtra("POSITION", i);
        intent.putExtra("ladyName", activity.ladyName);
        activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
    }
}

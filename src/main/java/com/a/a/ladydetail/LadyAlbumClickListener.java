package com.a.a.ladydetail;

import android.view.View;

/**
 * Every click on the attached view is passed to the album activity's toggleControls; the view itself
 * is ignored.
 */
final class LadyAlbumClickListener implements View.OnClickListener {
    final LadyAlbumActivity activity;

    LadyAlbumClickListener(LadyAlbumActivity ladyalbumactivity) {
        activity = ladyalbumactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleControls();
    }
}

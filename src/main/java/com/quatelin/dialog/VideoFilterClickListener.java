/*
 * Click handler for VideoFilterDialog that opens the age range picker when the age row is tapped
 * and ignores clicks from any other view.
 */
package com.quatelin.dialog;

import android.view.View;

import com.quatelin.charmingdate.R;

final class VideoFilterClickListener implements View.OnClickListener {
    final VideoFilterDialog owner;

    VideoFilterClickListener(VideoFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.spnAge:
                VideoFilterDialog.showAgeDialog(owner);
                break;

            default:
                break;
        }
    }
}

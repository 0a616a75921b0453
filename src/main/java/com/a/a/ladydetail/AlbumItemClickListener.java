/*
 * Handles taps in the profile photo gallery according to the viewer's own profile state. Nothing
 * happens while the fragment has no photo URL string. A regStep below 2 shows
 * ProfileCompleteDialog, a portraitStatus of 0 or less shows ProfilePhotoDialog, and otherwise
 * LadyAlbumActivity starts at the tapped position.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

final class AlbumItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final LadyDetailFragment fragment;

    AlbumItemClickListener(LadyDetailFragment ladydetailfragment) {
        fragment = ladydetailfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (fragment.photoUrlList != null && !"".equals(fragment.photoUrlList)) {
            Logger.debug((new StringBuilder(String.valueOf(fragment.tag))).append("   onItemClick   regstep=====").toString(), (new StringBuilder(String.valueOf(fragment.regStep))).toString());
            // Example: regStep 1 always leads to the completion dialog, whatever portraitStatus
            // holds; regStep 2 with portraitStatus 0 leads to the photo dialog.
            if (fragment.regStep >= 2) {
                if (fragment.portraitStatus <= 0) {
                    ProfilePhotoDialog profilephotodialog = ProfilePhotoDialog.newInstance(fragment.activity.getResources().getString(R.string.msg_profile_not_portrait));
                    profilephotodialog.show(fragment.getChildFragmentManager(), "profile_not_portrait_dialog");
                } else {
                    Intent intent = new Intent(fragment.activity, LadyAlbumActivity.class);
                    // The whole comma-separated URL string, the tapped index and the name go as
                    // extras. MailDetailItemClickListener opens the album with the same three
                    // keys.
                    intent.putExtra("photoUrlList", fragment.photoUrlList);
                    intent.putExtra("POSITION", i);
                    intent.putExtra("ladyName", fragment.ladyName);
                    fragment.startActivity(intent);
                }
            } else {
                ProfileCompleteDialog profilecompletedialog = ProfileCompleteDialog.newInstance(fragment.activity.getResources().getString(R.string.msg_profile_not_complete));
                profilecompletedialog.show(fragment.getChildFragmentManager(), "profile_not_complete_dialog");
            }
        }
    }
}

/*
 * Opens a SingleChoiceDialog for the tapped profile value. It uses the position and ProfileInfo
 * that ProfileInfoAdapter tagged onto the view, together with the adapter's context and
 * FragmentManager. The item's signature serves as the fragment tag.
 */
package com.quatelin.adapter;

import android.view.View;

import com.quatelin.chat.model.ProfileInfo;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.SingleChoiceDialog;

final class ProfileInfoClickListener implements View.OnClickListener {
    final ProfileInfoAdapter adapter;

    ProfileInfoClickListener(ProfileInfoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        int position = (Integer) v.getTag(R.id.item_position);
        ProfileInfo info = (ProfileInfo) v.getTag(R.id.item_data);
        SingleChoiceDialog dialog = SingleChoiceDialog.newInstanceFromConfig(this.adapter.context, position,info);
        dialog.show(this.adapter.fragmentManager, info.getSignature());
    }
}

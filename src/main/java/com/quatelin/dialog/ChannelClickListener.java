/*
 * Click handler shared by every channel row of ChannelChoiceDialog. It marks the tapped row as
 * selected with its own background, resets every other row to the normal background, and stores
 * the tapped index in selectedChannel for onConfirm.
 */
package com.quatelin.dialog;

import android.view.View;

import com.quatelin.charmingdate.R;

final class ChannelClickListener implements View.OnClickListener {
    final ChannelChoiceDialog owner;

    ChannelClickListener(ChannelChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int index = (Integer) view.getTag();
        int count = owner.channelViews.size();
        int position;
        View typedView;
        for (position = 0; position < count; position++) {
            typedView = (View) owner.channelViews.get(position);
            int i = (Integer) typedView.getTag();
            if (index == i) {
                typedView.setSelected(true);
                // Rows are tagged in creation order, so position and tag match here.
                typedView.setBackgroundResource(owner.channelBackgrounds[position]);
            } else {
                typedView.setSelected(false);
                typedView.setBackgroundResource(R.drawable.channel_select_bg_normal);
            }
        }
        owner.selectedChannel = index;
    }
}

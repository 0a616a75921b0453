package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;

import com.quatelin.util.ChannelItemRow;
import com.quatelin.charmingdate.R;

final class ChannelItemClickListener
    implements android.view.View.OnClickListener
{

    final MenuFragment fragment;

    ChannelItemClickListener(MenuFragment menufragment)
    {
        fragment = menufragment;
    }

    @Override
    public final void onClick(View view)
    {
        // Works only on ChannelItemRow views; the cast throws for any other view.
        int i = ((ChannelItemRow)view).getChannelType();
        fragment.app.resetSession();
        fragment.app.deviceManager.selectSite(i, true);
        Intent intent = HomeActivity.createIntent(fragment.getActivity(), MenuType.LIVE_CHAT);
        // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
        // HomeActivity in the task are closed.
        intent.setFlags(0x4000000);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.push_in_bottom_to_top, R.anim.non_move);
    }
}

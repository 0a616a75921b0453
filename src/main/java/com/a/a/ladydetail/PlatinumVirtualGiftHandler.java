/*
 * Message handler for the virtual-gift activity. Code 99 hides the thumbnail view and the
 * empty-text view, and every other code is ignored.
 */
package com.a.a.ladydetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PlatinumVirtualGiftHandler extends Handler
{

    final PlatinumVirtualGiftActivity activity;

    PlatinumVirtualGiftHandler(PlatinumVirtualGiftActivity platinumvirtualgiftactivity)
    {
        activity = platinumvirtualgiftactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if (message.what == 99)
        {
            // GONE rather than INVISIBLE, so neither view keeps its layout space.
            activity.thumbView.setVisibility(View.GONE);
            activity.emptyText.setVisibility(View.GONE);
        }
    }
}

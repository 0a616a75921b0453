/*
 * Handler that, on message 2013, builds the letter index beside the ABCFragmentActivty list and
 * then attaches the list adapter. It writes letterCount, letterViews and adapter back into the
 * activity, so those fields hold values only after this message is handled. The activity's
 * letters, countries, type, scrollView and listView must already be set.
 */
package com.a.a.ladydetail;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.adapter.AbcListAdapter;

import java.util.ArrayList;

final class ItemListHandler extends Handler {
    final ABCFragmentActivty activity;

    ItemListHandler(ABCFragmentActivty abcActivity)
    {
        activity = abcActivity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if (msg.what == 2013)
        {
            Rect visibleArea = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleArea);
            int yOffset = visibleArea.top;
            int letterCount = activity.letters.length;
            // One extra slot is kept for the heading row at index 0, so 26 letters give 27 views.
            activity.letterCount = (letterCount + 1);
            int screenHeight = activity.getDisplayMetrics().heightPixels;
            activity.letterViews = new ArrayList();
            // The visible height is split evenly with integer division: a 1920-pixel screen, a
            // visible-frame top of 60 and 27 slots give (1920 - 60) / 27 = 68 pixels per row.
            int letterHeight = (screenHeight - yOffset) / activity.letterCount;
            // Each letter is as wide as its text.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, letterHeight);
            for (int i = 0; i < activity.letterCount; i++)
            {
                TextView textView = new TextView(activity);
                // Row 0 shows the parsed heading text, while row i shows letters[i - 1] and can
                // take focus.
                if (i == 0)
                {
                    textView.setText(activity.smallLetterFactory.parse(activity.getResources().getString(R.string.abc_name_black)));
                }
                else
                {
                    textView.setTextColor(-16777216);
                    textView.setText(activity.letters[(i - 1)]);
                    textView.setFocusable(true);
                }
                textView.setLayoutParams(layoutParams);
                textView.setTag(Integer.valueOf(R.id.item_data));
                activity.scrollView.addView(textView);
                activity.letterViews.add(textView);
            }
            activity.scrollView.setGravity(Gravity.CENTER);
            activity.adapter = new AbcListAdapter(activity, activity.countries, activity.type);
            activity.listView.setAdapter(activity.adapter);
        }
    }
}

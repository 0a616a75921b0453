/*
 * Switches the ChatActivityBak smile panes: the clicked tab is selected and its pane shown, while
 * the other tabs are deselected and their panes hidden.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.view.ViewGroup;

final class TabClickListener implements android.view.View.OnClickListener{ 
    final ChatActivityBak chatActivity;

    TabClickListener(ChatActivityBak activity)
    {
        chatActivity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        v.setSelected(true);
        chatActivity.smilePane.getChildAt(((Integer)v.getTag()).intValue()).setVisibility(View.VISIBLE);
        ViewGroup tabPanel = (ViewGroup)v.getParent();
        // Tabs sit at every second child of the parent (0, 2 and 4), and each tag must be an
        // Integer pane index.
        for (int i = 0; i < 3; i++) {
            View currView = tabPanel.getChildAt(i * 2);
            if (v != currView)
            {
                currView.setSelected(false);
                chatActivity.smilePane.getChildAt(((Integer)currView.getTag()).intValue()).setVisibility(View.GONE);
            }
        }
    }
}

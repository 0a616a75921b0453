/*
 * Click handler for one row of an online-status dialog. It marks the clicked row as selected
 * against the other row, then stores status 0 on the owning dialog.
 */
package com.a.a.ladydetail;

import android.view.View;
import android.view.ViewGroup;

final class InvisibleStatusListener
    implements android.view.View.OnClickListener
{

    final OnlineStatusDialog owner;
    private final ViewGroup clickedRow;
    private final ViewGroup otherRow;

    InvisibleStatusListener(OnlineStatusDialog onlinestatusdialog, ViewGroup viewgroup, ViewGroup viewgroup1)
    {
        owner = onlinestatusdialog;
        clickedRow = viewgroup;
        otherRow = viewgroup1;
    }

    @Override
    public final void onClick(View view)
    {
        OnlineStatusDialog.selectRow(clickedRow, otherRow);
        // Set after the row swap. The matching visible-status listener writes 1 instead.
        owner.status = 0;
    }
}

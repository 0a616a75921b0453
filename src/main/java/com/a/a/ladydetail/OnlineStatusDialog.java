package com.a.a.ladydetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.BaseDialog;

public final class OnlineStatusDialog extends BaseDialog
{
    private HomeActivity activity;
    /**
     * Holds the pending choice. It is public so the row listeners can write it, and createView
     * first loads it from the account.
     */
    public int status;

    public OnlineStatusDialog()
    {
    }

    public static OnlineStatusDialog newInstance()
    {
        OnlineStatusDialog onlinestatusdialog = new OnlineStatusDialog();
        onlinestatusdialog.putArgs(R.string.title_status_dialog, 0, R.string.btn_ok, R.string.btn_cancel);
        return onlinestatusdialog;
    }

    /**
     * Marks the first row selected and checked and the second neither, so exactly one row is
     * checked. Both rows must contain a chbChoose CheckBox.
     */
    static void selectRow(ViewGroup viewgroup, ViewGroup viewgroup1)
    {
        viewgroup.setSelected(true);
        ((CheckBox)viewgroup.findViewById(R.id.chbChoose)).setChecked(true);
        viewgroup1.setSelected(false);
        ((CheckBox)viewgroup1.findViewById(R.id.chbChoose)).setChecked(false);
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        // The host must be HomeActivity; the cast throws otherwise.
        activity = (HomeActivity)getActivity();
        LinearLayout linearlayout = new LinearLayout(activity);
        // 1 is LinearLayout.VERTICAL, which stacks the visible row, the divider and the invisible
        // row from top to bottom.
        linearlayout.setOrientation(1);
        ViewGroup viewgroup1 = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.livechat_status_item, null);
        CheckBox checkbox = (CheckBox)viewgroup1.findViewById(R.id.chbIcon);
        checkbox.setButtonDrawable(R.drawable.icon_status_online);
        TextView textview = (TextView)viewgroup1.findViewById(R.id.tvName);
        textview.setText(R.string.name_visiable);
        TextView textview1 = (TextView)viewgroup1.findViewById(R.id.tvDesc);
        textview1.setText(R.string.desc_visible);
        linearlayout.addView(viewgroup1);
        View divider = new View(activity);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        divider.setBackgroundResource(R.drawable.line_dialog_row);
        linearlayout.addView(divider, layoutparams);
        ViewGroup viewgroup2 = (ViewGroup)LayoutInflater.from(activity).inflate(R.layout.livechat_status_item, null);
        CheckBox checkbox1 = (CheckBox)viewgroup2.findViewById(R.id.chbIcon);
        checkbox1.setButtonDrawable(R.drawable.icon_status_hide);
        TextView textview2 = (TextView)viewgroup2.findViewById(R.id.tvName);
        textview2.setText(R.string.name_invisible);
        TextView textview3 = (TextView)viewgroup2.findViewById(R.id.tvDesc);
        textview3.setText(R.string.desc_invisible);
        linearlayout.addView(viewgroup2);
        // Rows are checked only after both exist, because selectRow changes both of them.
        status = application.accountManager.getOnlineStatus();
        if (status == 1)
        {
            selectRow(viewgroup1, viewgroup2);
        } else
        if (status == 0)
        {
            selectRow(viewgroup2, viewgroup1);
        }
        viewgroup1.setOnClickListener(new VisibleStatusListener(this, viewgroup1, viewgroup2));
        viewgroup2.setOnClickListener(new InvisibleStatusListener(this, viewgroup2, viewgroup1));
        // This pass checks the visible row only for status 1 and the invisible row for any other
        // value. A row is therefore always checked, even if the account reports another value,
        // while status keeps that value until a row is tapped.
        if (status == 1)
        {
            selectRow(viewgroup1, viewgroup2);
        } else
        {
            selectRow(viewgroup2, viewgroup1);
        }
        return linearlayout;
    }

    @Override
    public final void onDataResult(int i, Bundle bundle)
    {
    }

    @Override
    public final boolean onConfirm()
    {
        // Sends whatever status holds at this point; if no row was tapped, that is the value read
        // in createView.
        application.loginManager.sendInt(status);
        return super.onConfirm();
    }
}

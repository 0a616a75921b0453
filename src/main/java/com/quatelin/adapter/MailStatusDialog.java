/*
 * Builds an explanatory dialog whose title and body layout depend on a mail type stored in its
 * arguments: -1 for block reasons, and 1 or 2 for the two mail list types.
 */
package com.quatelin.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.BaseDialog;

/**
 * 邮件状态说明对话框
 * 
 */
public final class MailStatusDialog extends BaseDialog {

	public static MailStatusDialog newInstance(int mailType) {

		MailStatusDialog d = new MailStatusDialog();
		int strId = -1;
		if (mailType == -1) {// 被block原因
			strId = R.string.reason_title;
		} else {
			strId = R.string.mail_status_title;
		}
		d.putArgs(strId, 0, R.string.btn_iknow, 0);
		// Stored in the arguments so that createView can pick the matching layout when the view is
		// built.
		d.getArguments().putInt("mailType", mailType);
		return d;
	}

	public MailStatusDialog() {
		super();
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup g) {

		View v = null;
		int layoutResourceId = 0;

		int mailType = getArguments().getInt("mailType");
		// Any type other than -1, 1 or 2 leaves the layout id at 0.
		switch (mailType) {
		case -1:// 被block
			layoutResourceId = R.layout.block_reason_info;
			break;
		case 1:// 收件箱
			layoutResourceId = R.layout.mail_in_status;
			break;
		case 2:// 发件箱
			layoutResourceId = R.layout.mail_out_status;
			break;
		default:
			break;
		}
		v = inflater.inflate(layoutResourceId, g, false);

		return v;
	}

	@Override
	public final void onDataResult(int which, Bundle data) {

	}

}

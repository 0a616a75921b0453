/*
 * Confirmation dialog that removes one mail attachment. The attachment index is kept in the
 * argument bundle and handed to MailEditActivity.removeAttachment on confirm.
 */
package com.quatelin.adapter;

import com.a.a.ladydetail.MailEditActivity;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.charmingdate.R;

public final class RemoveImageDialog extends MessageDialog {
	/**
	 * 获取一个实例
	 * 
	 * @param msg
	 * @param position
	 * @return
	 */
	public static RemoveImageDialog newInstance(String msg, int position) {
		RemoveImageDialog dlg = new RemoveImageDialog();
		
		dlg.createArgs(
				R.string.title_warm_tip,
				R.string.btn_ok,
				R.string.btn_cancel,
				msg);
		
		dlg.getArguments().putInt("position", position);
		
		return dlg;
	}
	
	@Override
	public final boolean onConfirm() {
		// 移除选中的图片
		MailEditActivity act = (MailEditActivity)getActivity();
		int position = getArguments().getInt("position");
		
        // getActivity returns null once the dialog is detached, and then nothing is removed.
        if(null != act) {
        	act.removeAttachment(position);
        }
		
		return super.onConfirm();
	}
}

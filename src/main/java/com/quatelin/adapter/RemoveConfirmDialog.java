/*
 * Confirmation dialog for removing mail entries or unblocking ladies. newInstance picks a title
 * and stores the keys and mail type in the arguments, and onConfirm reads them back to start the
 * matching background task through the application. Type -1 unblocks, while types 1 and 2 change
 * mail in the corresponding list.
 */
package com.quatelin.adapter;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.chatblock.MailBlockListFragment;
import com.quatelin.chatblock.MailSearchResultFragment;
import com.quatelin.chatblock.OutMailListFragment;
import com.quatelin.mail.task.MailTypeChangeTask;
import com.quatelin.mail.task.WomanBlockCheckTask;

/**
 * 删除Mail对话框
 * 
 */
public final class RemoveConfirmDialog extends MessageDialog {

	public static RemoveConfirmDialog newInstance(int mailType, String keys, String msg) {

		RemoveConfirmDialog d = new RemoveConfirmDialog();
		int strId = -1;
		if (mailType == -1) {// 解除屏蔽
			strId = R.string.title_remove_mail_block;
		} else {// 其他情况
			strId = R.string.title_remove_admirer;
		}

		d.createArgs(strId, R.string.btn_ok, R.string.btn_cancel, msg);
		// Keys are kept as one string, either the selected items joined by the batch callbacks or
		// a single mail id.
		d.getArguments().putString("ladyIds", keys);
		d.getArguments().putInt("mailType", mailType);
		return d;
	}

	public RemoveConfirmDialog() {
		super();
	}

	@Override
	public final boolean onConfirm() {
		// 网络请求

		// 获取Arguments
		String womanidList = getArguments().getString("ladyIds");		

		// 判断邮件类型
		int mailType = getArguments().getInt("mailType");
		
		String logTag = "";
		switch (mailType) {
			// Each task is given a list fragment's class name as its tag.
			case -1: { // 解除屏蔽
				logTag = MailBlockListFragment.class.getName();
				WomanBlockCheckTask blockTask = new WomanBlockCheckTask(logTag, womanidList);
				application.startTask(blockTask);
				break;
			}
			case 1: { // 收件箱
				logTag = MailSearchResultFragment.class.getName();
				MailTypeChangeTask changeTask = new MailTypeChangeTask(logTag, womanidList, 1);
				application.startTask(changeTask);
				break;
			}
			case 2: { // 发件箱
				logTag = OutMailListFragment.class.getName();
				MailTypeChangeTask changeTask = new MailTypeChangeTask(logTag, womanidList, 2);
				application.startTask(changeTask);
				break;
			}
			default:
				break;
		}
		return true;
	}

}

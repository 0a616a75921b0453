/*
 * Confirmation dialog for deleting a set of ladies, whose ids travel in the argument bundle as a
 * single string. On confirm it finds the list fragment of the hosting activity and sends the ids
 * along a route chosen by the fragment's type. It then returns whatever MessageDialog.onConfirm
 * returns.
 */
package com.quatelin.adapter;

import android.support.v4.app.FragmentActivity;

import com.a.a.ladydetail.ChatBlockListActivity;
import com.a.a.ladydetail.HomeActivity;
import com.quatelin.chatblock.ChatBlockListFragment;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.mail.task.LadyActionTask;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.fragment.BasePullToRefreshFragment;

public final class BatchDeleteDialog extends MessageDialog {
	public static BatchDeleteDialog newInstance(String ids, String msg) {
		BatchDeleteDialog dlg = new BatchDeleteDialog();
		
		dlg.createArgs(
				R.string.title_warm_tip,
				R.string.btn_ok,
				R.string.btn_cancel,
				msg);
		
		// Kept in the fragment arguments so the ids survive recreation of the dialog.
		dlg.getArguments().putString("ids", ids);
		
		return dlg;
	}
	
	@Override
	public final boolean onConfirm() {
		// 提交删除指令
		String ids = getArguments().getString("ids");

		FragmentActivity act = getActivity();
		// Stays null for any other host activity, and then no request is sent.
		BasePullToRefreshFragment frg = null;
		
		if (act instanceof HomeActivity) {
			// Position 0 must hold a BasePullToRefreshFragment, or this cast throws.
			frg = (BasePullToRefreshFragment)((HomeActivity)act).getFragment(0);
		} else if (act instanceof ChatBlockListActivity) {
			frg = (BasePullToRefreshFragment)((ChatBlockListActivity)act)
					.getSupportFragmentManager()
					.findFragmentById(R.id.frg_replace);
		}
		
		if (null != frg) {
			if (frg instanceof LadySearchListFragment) {
				// For the search list, the ids go into a LadyActionTask keyed by the fragment's
				// class name. For the chat block list, they go straight to loginManager.sendBare.
				// Any other fragment type sends nothing.
				LadyActionTask task = new LadyActionTask(LadySearchListFragment.class.getName(), ids);
				application.startTask(task);
			} else if (frg instanceof ChatBlockListFragment) {
				application.loginManager.sendBare(ids);
			}
		}
		
		return super.onConfirm();
	}
}

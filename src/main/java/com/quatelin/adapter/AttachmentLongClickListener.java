/*
 * On a long press of a gallery cell, reads the cell's Integer position tag and shows a
 * RemoveImageDialog for that position inside the owning MailEditActivity.
 */
package com.quatelin.adapter;

import android.view.View;

import com.a.a.ladydetail.MailEditActivity;
import com.quatelin.charmingdate.R;

final class AttachmentLongClickListener implements View.OnLongClickListener {
	final AttachmentGalleryAdapter owner;
	
	/**
	 * 构造器
	 * 
	 * @param o
	 */
	AttachmentLongClickListener(AttachmentGalleryAdapter o) {
		owner = o;
	}

	@Override
	public final boolean onLongClick(View v) {
		// The tag is set by AttachmentGalleryAdapter.getView; the owner's context must be a
		// MailEditActivity, or the cast below throws ClassCastException.
		int position = (Integer)v.getTag();
		
		// 显示是否要删除的提示
		MailEditActivity act = (MailEditActivity)owner.context;
		RemoveImageDialog dlg = RemoveImageDialog.newInstance(
				owner.context.getResources().getString(R.string.msg_delete_img),
				position);
		
		dlg.show(act.getSupportFragmentManager(), "remove_img");
		
		// Returning false leaves the long click unconsumed.
		return false;
	}

}

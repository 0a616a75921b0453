/*
 * Opens LadyAlbumActivity when a photo in the mail detail list is tapped, passing the mail's photo
 * URL list, the tapped position and the lady data so the album can start at that photo.
 */
package com.a.a.ladydetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatelin.framework.view.TransitionType;

/**
 * 邮件详情页中图片的Item点击事件：
 * 进入女士相册
 */
final class MailDetailItemClickListener2 implements AdapterView.OnItemClickListener {
	final AdmirerMailDetailActivity activity;
	
	MailDetailItemClickListener2(AdmirerMailDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, LadyAlbumActivity.class);
		intent.putExtra("photoUrlList", activity.photosUrl);
		// This is the adapter index, so it matches photosUrl only while the list shows the photos
		// in that order.
		intent.putExtra("POSITION", position);
		intent.putExtra("ladyName", activity.ladyJson);
		activity.startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
	}

}

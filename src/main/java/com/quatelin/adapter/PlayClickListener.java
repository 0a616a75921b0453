/*
 * Opens VideoDetailActivity when a video row's play button or thumbnail is tapped, with the same
 * extras DetailClickListener sends.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.VideoDetailActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UserNameUtil;

import java.util.Map;

final class PlayClickListener implements View.OnClickListener {
	
	final VideoListAdapter adapter;
	
	PlayClickListener(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// VideoListAdapter stores the item map under the item_play_btn key on both the play button
		// and the photo.
		Map item = (Map) view.getTag(R.id.item_play_btn);
		Intent intent = new Intent(adapter.context, VideoDetailActivity.class);
		intent.putExtra("womanid", (String) item.get("womanid"));
		intent.putExtra("videoid", (String) item.get("videoid"));
		intent.putExtra("firstname", UserNameUtil.getDisplayName(item));
		adapter.context.startActivity(intent);
	}
	
}

/*
 * Opens VideoDetailActivity for the video list row that was tapped. It reads the row's item map
 * from the item_position tag that VideoListAdapter.getView stores on the row.
 */
package com.quatelin.adapter;

import android.content.Intent;
import android.view.View;

import com.a.a.ladydetail.VideoDetailActivity;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UserNameUtil;

import java.util.Map;

final class DetailClickListener implements View.OnClickListener {
	
	final VideoListAdapter adapter;
	
	DetailClickListener(VideoListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		// The item_position tag holds the whole item map; womanid and videoid are passed on as
		// strings.
		Map item = (Map) view.getTag(R.id.item_position);
		Intent intent = new Intent(adapter.context, VideoDetailActivity.class);
		intent.putExtra("womanid", (String) item.get("womanid"));
		intent.putExtra("videoid", (String) item.get("videoid"));
		intent.putExtra("firstname", UserNameUtil.getDisplayName(item));
		adapter.context.startActivity(intent);
	}
	
}

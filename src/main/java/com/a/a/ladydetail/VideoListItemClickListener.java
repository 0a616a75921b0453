/*
 * Switches VideoDetailActivity to another related video when one is tapped. It stops background
 * work, resets the player and progress bar, then fills the cover, title, time, transcription,
 * price text and favorite state from the tapped item's map. The video does not start: the cover
 * and play icon are shown for the next tap.
 */
package com.a.a.ladydetail;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.image.ImageLoader;

import java.util.Map;

/**
 * 关联视频的 点击播放事件
 *
 */
final class VideoListItemClickListener implements AdapterView.OnItemClickListener {
	
	final VideoDetailActivity activity;
	
	VideoListItemClickListener(VideoDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		//停止后台的线程工作
		activity.stopBackgroundWork();
		
		// switchingVideo is static, so it is set on the class and shared by every instance.
		VideoDetailActivity.switchingVideo = true;
		activity.resetPlayerState();
		
		activity.playing = false;
		activity.seekBar.setProgress(0);
		activity.seekBar.setEnabled(false);
		
		activity.videoView.resetPlayer();
		activity.tipLayout.setVisibility(View.GONE);
		activity.statusView.setVisibility(View.GONE);

		// A key missing from the map gives null; the title and price checks below handle that
		// case.
		Map<String, Object> map = activity.videoList.get(position);
		String photoUrl = (String) map.get("photo");
		
		activity.currentIndex = position;
		activity.coverImage.setImageDrawable(null);
		activity.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);	//设置拉伸方式
		ImageLoader.displayWithError(activity.coverImage, photoUrl, R.drawable.icon_lady, activity.coverImage.getMeasuredWidth());
		
		//更新界面信息
		activity.videoSize = (String)map.get("videosize");
		activity.videoTime = (String)map.get("time");
		activity.videoTitle = (String) map.get("title");
		// A missing or blank title falls back to the lady name, for example "<ladyName>'s video".
		if(activity.videoTitle == null || "".equals(activity.videoTitle.trim())){
			activity.videoTitle = activity.ladyName+"'s video";
		}
		activity.transcription = (String) map.get("transcription");
		activity.otherVideosText.setText("Other videos from "+activity.ladyName);
		
		activity.timeText.setText((CharSequence)map.get("time"));
		activity.titleText.setText(activity.videoTitle);
		activity.transcriptionText.setText(activity.transcription);

		activity.coverLayout.setVisibility(View.VISIBLE);
		activity.playLayout.setClickable(true);
		activity.coverImage.setVisibility(View.VISIBLE);
		activity.exitButton.setVisibility(View.GONE);
		activity.playIcon.setImageResource(R.drawable.icon_add_play);
		
		activity.payPrice = (String) map.get("viewtime2"); //支付的价格
		activity.rebatePrice = (String) map.get("viewtime1"); //返点的价格
		// When either price is missing, the previous cost text and creditPayEnabled are left
		// unchanged.
		if(activity.rebatePrice != null && activity.payPrice != null){
			// A blank price on either side means credit payment is not offered, and the text uses
			// a fixed cost of 2.
			if(activity.payPrice.trim().equals("") || activity.rebatePrice.trim().equals("")){
				//未支持积分支付
				activity.costDesc = activity.getResources().getString(R.string.video_cost_desc, " 2 ");
				activity.costText.setText(Html.fromHtml(activity.costDesc));
				activity.creditPayEnabled = false;
			}else{
				//支持积分支付
				//判断是否使用积分支付观看视频
				activity.costDesc = activity.getResources().getString(R.string.msg_video_play_desc, 
						activity.payPrice,
						activity.rebatePrice);
				activity.costText.setText(Html.fromHtml(activity.costDesc));
				activity.creditPayEnabled = true;
			}
		}
		
		// Concatenating with "" turns any stored type into a string for parsing; a missing value
		// becomes "null", and parseInt throws.
		boolean fav = Integer.parseInt(""+map.get("videofav")) > 0;
		if(fav){
			activity.favoriteButton.setSelected(true);
		}else{
			activity.favoriteButton.setSelected(false);
		}
	}

}

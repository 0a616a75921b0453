/*
 * Applies frame ticks on the handler's thread. Every image is first reset to the base frame. Then
 * the current index gets the active frame plus a loading animation, and the previous index gets
 * the transition frame.
 */
package com.quatelin.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quatelin.charmingdate.R;

final class SplashFrameHandler extends Handler {
	final SplashFrameAdapter owner;
	
	/**
	 * 构造器
	 * @param o
	 */
	SplashFrameHandler(SplashFrameAdapter o) {
		owner = o;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0: // 切图
			// 做真正的图片切换
			for (int i = 0; i < owner.images.size(); i++) {
				owner.getImage(i).setImageResource(R.drawable.splash_anim_frame_01);
			}
			
			ImageView iv = owner.getImage(msg.arg1);
			iv.setImageResource(R.drawable.splash_anim_frame_03);
			iv.startAnimation(AnimationUtils.loadAnimation(owner.context, R.anim.splash_loading_01));
			
			// 上一帧显示过渡图
			if (msg.arg2 >= 0) {
				owner.getImage(msg.arg2).setImageResource(R.drawable.splash_anim_frame_02);
			}
			
			break;
		default:
			break;
		}
	}
}

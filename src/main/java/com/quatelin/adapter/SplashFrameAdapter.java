/*
 * Holds a list of ImageViews used as splash animation frames and returns them directly as the
 * list's views. startAnimation schedules a FrameTickTask on the Timer every 200 ms, and
 * SplashFrameHandler applies each tick on the handler's thread. stopAnimation cancels the Timer.
 */
package com.quatelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Timer;

public final class SplashFrameAdapter extends BaseAdapter {
	/*
	 * 播放动画的间隔时间ms
	 */
	private int intervalMs = 200;
	
	//消息处理
	private Handler handler = new SplashFrameHandler(this);
	
	Context context;
	
	List images;
	public Timer timer;
	
	/**
	 * 构造器
	 * @param imgs
	 * @param ctx
	 */
	public SplashFrameAdapter(List imgs, Context ctx){
		context = ctx;
		images = imgs;
		
		timer = new Timer();
	}
	
	/**
	 * 
	 * @param position
	 * @return ImageView
	 */
	public final ImageView getImage(int position){
		return (ImageView)images.get(position);
	}

	/**
	 * 开始动画
	 */
	public final void startAnimation() {
		// The first tick comes after 200 ms and then every 200 ms. A Timer already cancelled by
		// stopAnimation throws IllegalStateException here, so start cannot follow stop on the same
		// adapter.
		timer.schedule(
				new FrameTickTask(this, handler), 
				intervalMs, 
				intervalMs);
	}
	
	/**
	 * 停止动画
	 */
	public final void stopAnimation() {
		if (null != timer) {
			timer.cancel();
		}
	}
	
	@Override
	public final int getCount() { 
		return images.size(); 
	}
	
	@Override
	public final Object getItem(int position) {
		return getImage(position);
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and each position always returns its own stored view.
		return (ImageView)images.get(position);
	}
}

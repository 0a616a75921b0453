/*
 * Turns vertical drags on the video into volume or brightness changes, using where the drag
 * started to pick the side.
 */
package com.a.a.ladydetail;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 对视频的手势监听
 *
 */
final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final VideoDetailActivity activity;
	
	VideoGestureListener(VideoDetailActivity activity){
		this.activity = activity;
	}

	/*(non-Javadoc)
	 * @see android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		
		float x = e1.getX();
		float y = e1.getY();
		
		float z = e2.getY();
		int rightX = (int)z;
		
		Display display = activity.getWindowManager().getDefaultDisplay();
		int height = display.getHeight();
		int width = display.getWidth();

		// 右侧五分之一区域与左侧五分之一区域分别处理
		if(x > width*4.0/5.0){
			// The amount is the drag distance as a fraction of screen height, positive when
			// dragging up; for example, a start y of 800, a current y of 400 and a height of 1600
			// give 0.25.
			activity.adjustVolume((y-rightX)/height);
		}else if(x < width/5.0){
			activity.adjustBrightness((y-rightX)/height);
		}
		// Drags that start in the middle three fifths change nothing.
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	
}

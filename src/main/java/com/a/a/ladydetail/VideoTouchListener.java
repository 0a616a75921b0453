/*
 * Touch handler for the video area. The gesture detector gets each event first; a press it does
 * not consume toggles the control bar and exit button, and a release schedules them to hide. Every
 * event is consumed.
 */
package com.a.a.ladydetail;

import android.view.MotionEvent;
import android.view.View;

import com.quatelin.framework.emotion.Logger;

final class VideoTouchListener implements View.OnTouchListener {
	
	final VideoDetailActivity activity;
	
	VideoTouchListener(VideoDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.info("videoViewLayout", "onTouch");
		Logger.info("videoViewLayout", event.getAction() + "");
		// When the detector consumes the event, as with a volume or brightness drag, no toggle
		// happens.
		if (activity.gestureDetector.onTouchEvent(event))
			return true;
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(activity.controlsHidden){
				activity.controlsLayout.setVisibility(View.VISIBLE);
				activity.exitButton.setVisibility(View.VISIBLE);
				activity.controlsHidden = false;
			}else{
				// Hiding the controls also hides the loading view.
				activity.loadingView.setVisibility(View.GONE);
				activity.controlsLayout.setVisibility(View.GONE);
				activity.exitButton.setVisibility(View.GONE);
				activity.controlsHidden = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			activity.delayHideControls();
			break;
		}
		return true;
	}

}

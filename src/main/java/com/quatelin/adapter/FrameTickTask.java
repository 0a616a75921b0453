/*
 * Runs on the Timer thread and posts one message per tick to a Handler, cycling frame indexes over
 * the owner's images.
 */
package com.quatelin.adapter;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class FrameTickTask extends TimerTask {
	final SplashFrameAdapter owner;
	Handler target;
	
	//下一动画帧
	int frameIndex = 0;
	
	/**
	 * 构造器
	 * @param o
	 */
	public FrameTickTask(SplashFrameAdapter o, Handler hdl) {
		owner = o;
		target = hdl;
	}
	
	@Override
	public final void run() {
		// 逐帧切图，到最后一帧后从头开始
		if(frameIndex>owner.images.size()-1){
			frameIndex=0;
		}
		
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = frameIndex; // 当前要显示的drawable
		// This is -1 on the first tick and after each wrap, and the handler skips negative values.
		// With 3 images the ticks send (0,-1), (1,0), (2,1), (0,-1).
		msg.arg2 = frameIndex -1; // 上一帧的drawable
		msg.setTarget(target);
		msg.sendToTarget();
		
		frameIndex++;
	}
}

/*
 * Hands the box id and Bundle from a local broadcast to a ResultListener, reading the BOXID and
 * LETTER extras that NotificationHelper.sendBoxBroadcast puts in.
 */
package com.quatelin.framework.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.fragment.ResultListener;

/**
 * 消息接口回调，继承广播
 */
final class RouteReceiver extends BroadcastReceiver {

	/**
	 * 通知目标
	 */
	private ResultListener callback;

	/**
	 * 构造方法
	 * @param callback
	 */
	public RouteReceiver(ResultListener callback) {
		this.callback = callback;
	}

	/**
	 * 回调触发点，数据封装在Intent对象中
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing BOXID reads as 0, and a missing LETTER reads as null.
		int boxId = intent.getIntExtra("BOXID", 0);
		Bundle letter = intent.getBundleExtra("LETTER");
		Logger.verbose(NotificationHelper.TAG, "destination = %s, boxID = %d",
				callback.toString(), boxId);
		// Exceptions thrown by the listener are printed and swallowed, so they do not propagate
		// out of onReceive.
		try {
			callback.onDataResult(boxId, letter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

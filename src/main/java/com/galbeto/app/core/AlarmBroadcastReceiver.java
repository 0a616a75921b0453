/*
 * Handles an alarm broadcast by logging it, showing a long toast and starting QpidService from the
 * receiver's context, so each delivery starts that service again.
 */
package com.galbeto.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quatelin.framework.emotion.Logger;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(
			Context context, 
			Intent intent) {
		Logger.debug(
				"AlarmBroadcastReceiver",
				"alarm...");

		Toast.makeText(context, "Alarm。。。.", Toast.LENGTH_LONG).show();
		Intent i = new Intent(context, QpidService.class);
		context.startService(i);
	}

}

/*
 * Receives the boot broadcast and only writes a debug log entry; it starts no service and
 * schedules no other work.
 */
package com.galbeto.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quatelin.framework.emotion.Logger;

public class BootBroadcastReceiver extends BroadcastReceiver {
 
    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.debug(
				"BootBroadcastReceiver",
				"boot...");
    }
 
}

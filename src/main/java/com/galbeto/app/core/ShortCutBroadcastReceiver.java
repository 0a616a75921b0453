/*
 * Opens the detail page for the id carried by a shortcut broadcast. It first switches the app to
 * the shortcut's site if that differs from the current one.
 */
package com.galbeto.app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.ladydetail.LadyDetailActivity;
import com.quatelin.framework.emotion.Logger;

public class ShortCutBroadcastReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("ShortCutBroadcastReceiver", "onReceive...");
		String linkWomanId = intent.getStringExtra("shortcut_womanid");
		// A missing site id reads as 0 and is compared like any other value.
		final int shortcutSiteId = intent.getIntExtra("shortcut_siteId", 0);
		QpidApplication qpidApp = (QpidApplication)context.getApplicationContext();
		
		if(qpidApp.deviceManager.getCurrentSite().getSiteId() != shortcutSiteId) {
			qpidApp.deviceManager.selectSite(shortcutSiteId, true);
		}
		
		Intent detailIntent = LadyDetailActivity.createIntent(qpidApp, linkWomanId, null);
		// The activity is started from the application context, which has no task of its own, so
		// FLAG_ACTIVITY_NEW_TASK is needed.
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		qpidApp.startActivity(detailIntent);
	}

}

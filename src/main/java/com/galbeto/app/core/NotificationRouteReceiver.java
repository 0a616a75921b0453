/*
 * Routes a notification tap, identified by the "id" extra, to a HomeActivity screen. Id 2002 opens
 * the live chat menu with a sub menu chosen from the contact database, id 2003 opens the mail
 * menu, and any other id is only logged as an error. Both routes clear the activities above the
 * target and start it from the current activity when there is one.
 */
package com.galbeto.app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.MenuType;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.framework.emotion.Logger;

public class NotificationRouteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		QpidApplication app = (QpidApplication)context.getApplicationContext();
		Context mContext = app;
		
		int notificationId = intent.getIntExtra("id", 0);
		
		if(notificationId == 2002) {
			String targetId = intent.getStringExtra("targetId");
			
			// Stays 0 unless the target contact has rank 3, which gives 2, or list type 8 has
			// entries, which gives 1.
			int subMenuType = 0;
			
			ChatContact contact = app.databaseManager.getItem(targetId);
			
			if(contact != null && contact.rank == 3) {
				subMenuType = 2;
			}
			else if( app.databaseManager.getListByType(8).size() > 0 ) {
				subMenuType = 1;
			}
			
			Intent homeIntent = HomeActivity.createIntent(mContext, MenuType.LIVE_CHAT, subMenuType, true);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Activity topActivity = app.getCurrentActivity();
			if(topActivity == null) {
				// Starting from the application context instead of an activity needs a new task.
				homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(homeIntent);
			}
			else {
				topActivity.startActivity(homeIntent);
			}
		}
		else if(notificationId == 2003) {
			Intent mailIntent = HomeActivity.createSlideIntent(mContext, MenuType.EMF_MAIL);
			mailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			Activity topActivity = app.getCurrentActivity();
			if(topActivity == null) {
				mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mailIntent);
			}
			else {
				topActivity.startActivity(mailIntent);
			}
		}
		else {
			Logger.error("NotificationRouteReceiver", "未支持的通知ID.");
		}
		
	}

}

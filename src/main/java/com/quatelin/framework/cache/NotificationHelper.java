/*
 * Posts status-bar notifications for new mail and chat messages, plays a notification sound, and
 * relays in-process broadcasts to listeners through LocalBroadcastManager. notifyNewMessage
 * decides whether to show a notice and play a sound based on chat state and a shared static
 * timestamp. suppressNotifications pushes that timestamp forward to hold back notices. Listeners
 * register with registerReceiver. sendBoxBroadcast then delivers a box id and Bundle to those
 * whose action matches the target, and RouteReceiver unpacks them.
 */
package com.quatelin.framework.cache;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.galbeto.app.core.QpidApplication;
import com.a.a.ladydetail.MenuFragment;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chat.model.InviteNotice;
import com.quatelin.chat.model.NotificationItem;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.SoundPlayer;
import com.quatelin.framework.fragment.ResultListener;

/**
 * <p>Title: NotificationHelper.java</p>
 * <p>Description: 管理推消息通知，及其发送声音</p>
 * 
 * 
 */
public class NotificationHelper extends BaseChatModel {
	
	static final String TAG = NotificationHelper.class.getSimpleName();
	
	/**
	 * Static switch checked before mail and chat notices are shown. When it is false, nothing is
	 * posted, but notifyNewMessage still plays its sound.
	 */
	public static boolean notificationsEnabled = true;
	
	private LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Created on the first sound played and reused afterwards.
	 */
	public SoundPlayer refresher;
	
	/*********************************************************************************************
	 *                                    Factory
	 *********************************************************************************************/
	private NotificationHelper(QpidApplication app) {
		super(app);
		localBroadcastManager = LocalBroadcastManager.getInstance(app);
	}
	
	public static NotificationHelper create(QpidApplication app) {
		NotificationHelper instance = new NotificationHelper(app);
		
		return instance;
	}
	
	/*********************************************************************************************
	 *                                    UC
	 *********************************************************************************************/
	private static long lastNotifyTime = 0;
	
	/*
	 * 推迟一段时间后再呈现非聊天中的新消息通知
	 */
	public static void suppressNotifications() {
		// Sets the last-notify time 30 s into the future. The gate in notifyNewMessage needs the
		// current time minus this value to exceed 15 000 ms. For example, after suppressing at
		// t=0, the next notice outside a chat is allowed only after t=45 000 ms.
		lastNotifyTime = System.currentTimeMillis() + 30000;
	}
	
	
	/*********************************************************************************************
	 *                                    UC
	 *********************************************************************************************/
	private boolean postNotification(NotificationItem item) {
		// Tapping the notification sends a routing broadcast carrying the item's id and targetId
		// as extras.
		Intent routeIntent = new Intent("com.quatelin.NOTIFICATION_ROUTE");
		routeIntent.putExtra("id", item.id);
		routeIntent.putExtra("targetId", item.targetId);
		
		Notification notification = new Notification(R.drawable.app_icon_small,
				item.ticker, System.currentTimeMillis());
		
		// 点击通知时广播路由Intent，由应用层统一响应
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// FLAG_AUTO_CANCEL is assigned rather than added, replacing any existing flags, so the
		// notification disappears when tapped. Lights are added to the defaults.
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		
		// Every notification uses request code 0 and an equal Intent. FLAG_UPDATE_CURRENT
		// therefore makes a newer notification's id and targetId replace those held by an older
		// one, and FLAG_ONE_SHOT lets the intent fire only once.
		PendingIntent contentIntent = PendingIntent.getBroadcast(app, 0,
				routeIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(app, item.title, item.content,
				contentIntent);
		
		NotificationManager notificationManager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id comes from item.id, so posting again with the same id replaces the
		// earlier notice. Chat uses 2002 and mail uses 2003, and cancelNotifications removes both.
		notificationManager.notify(item.id, notification);
		
		return true;
	}
	
	/**
	 * The filter action is the callback's class name, which is the target that sendBoxBroadcast
	 * must match. Pass the returned receiver to unregisterReceiver to stop delivery.
	 */
	public final BroadcastReceiver registerReceiver(ResultListener callback) {
		Class clazz = callback.getClass();
		
		BroadcastReceiver receiver = new RouteReceiver(callback);
		IntentFilter filter = new IntentFilter(clazz.getName());
		filter.addAction("*");
		localBroadcastManager.registerReceiver(receiver, filter);
		
		return receiver;
	}
	
	public final void unregisterReceiver(BroadcastReceiver receiver) {
		localBroadcastManager.unregisterReceiver(receiver);
	}
	
	public final void cancelNotifications() {
		// Notification
		NotificationManager notificationManager = (NotificationManager)
				app.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(2002);
		notificationManager.cancel(2003);
	}
	
	/**
	 * A null letter becomes an empty Bundle, so receivers always get a non-null LETTER extra.
	 */
	public final void sendBoxBroadcast(String target, int boxId, Bundle letter) {
		if (letter == null) {
			letter = new Bundle();
		}
		
		Intent intent = new Intent(target);
		intent.putExtra("BOXID", boxId);
		intent.putExtra("LETTER", letter);
		localBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 新邮件消息推送
	 * @param inviteNotice
	 */
	public void showNewMailNotification(InviteNotice inviteNotice){
		// When enabled, posts the mail notice under id 2003. It also broadcasts the notice as a
		// Serializable, with box id 2016, to receivers registered under MenuFragment's class name.
		if (notificationsEnabled) {
			String title = app.deviceManager.getCurrentSite().siteName;
			String content = app.getResources().getString(R.string.notify_newmail_content, inviteNotice.from);
			NotificationItem item = new NotificationItem(2003, title, content);
			
			postNotification(item);
			
			Bundle b = new Bundle();
			b.putSerializable("email", inviteNotice);
			sendBoxBroadcast(MenuFragment.class.getName(), 2016, b);
		}
	}
	
	/**
	 * 新消息推送：显示通知，通知音效
	 * @param chatMessage
	 * @param isProfile
	 * @param isDuringChat
	 */
	public void notifyNewMessage(ChatMessage chatMessage,boolean isProfile,boolean isDuringChat){
		// During a chat, every message plays the sound, and shows a notice unless isProfile is
		// set, with no rate limit. Outside a chat, a message is handled only if more than 15 s
		// have passed since the last handled one. For messages at 0, 10 and 20 s, only 0 and 20 s
		// notify. The timestamp also updates when isProfile hides the notice.
		if (isDuringChat) {
			if(!isProfile){
				showMessageNotification(chatMessage);
			}
			//音效
			if(app.deviceManager.isSoundEnabled()){
				if(null == refresher){
					refresher = new SoundPlayer(app);
				}
				refresher.playNotificationSound(app);
			}
		}else{
			long now = System.currentTimeMillis();
			if ((now - lastNotifyTime) > 15 * 1000) {
				lastNotifyTime = now;
				if (!isProfile) {
					showMessageNotification(chatMessage);
				}
				//音效
				if(app.deviceManager.isSoundEnabled()){
					if(null == refresher){
						refresher = new SoundPlayer(app);
					}
					refresher.playNotificationSound(app);
				}
			}
		}
	}
	
	private void showMessageNotification(ChatMessage chatMessage){
		if (!notificationsEnabled) return;
		// 显示Notification
		String title = app.deviceManager.getCurrentSite().siteName;
		String content;
		// Types 4, 6 and 7 get fixed placeholder text. Type 0 and any other type show the message
		// text.
		switch (chatMessage.type) {
		case 0:
			content = chatMessage.msg;
			break;
		case 4:
			content = "[Animated Emoticons]";
			break;
		case 6:
			content = "[Virtual Gift]";
			break;
		case 7:
			content = "[Voice]";
			break;
		default:
			content = chatMessage.msg;
			break;
		}
		content = chatMessage.fromUserName + " : " + content;
		// All chat notices share id 2002, so each new one replaces the previous one. targetId
		// carries the sender's id into the tap broadcast.
		NotificationItem item = new NotificationItem(2002, title, content);
		item.targetId = chatMessage.fromUserId;
		
		postNotification(item);
	}
	
}

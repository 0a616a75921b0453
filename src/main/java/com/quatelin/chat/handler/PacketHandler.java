/*
 * Handles every packet the chat socket delivers. Outgoing packets (request flag 0) are written to
 * the connection, and cached ones are first stored under their sequence number. Server packets are
 * dispatched on their command number, and replies are paired with the request that caused them
 * through callback.removePacket(seq), whose scene and attachment decide where the result goes.
 * Contact state lives in app.databaseManager; pages learn of changes through
 * sendToPage/sendRequest, mostly via notifyByStatus and dispatchMessage. Free invites from unknown
 * senders pass through a two-queue throttle, and invites from senders not yet known are finished
 * later in the user-info reply (cmd 10).
 */
package com.quatelin.chat.handler;

import android.content.Intent;
import android.os.Bundle;

import com.galbeto.app.core.QpidApplication;
import com.a.a.f.Packet;
import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.LadyDetailFragment;
import com.a.a.ladydetail.MenuFragment;
import com.a.a.ladydetail.ServerLostDialogActivity;
import com.alibaba.fastjson.JSON;
import com.quatelin.chat.model.ChargeInvite;
import com.quatelin.chat.model.ChatContact;
import com.quatelin.chat.model.ChatMessage;
import com.quatelin.chat.model.EventTarget;
import com.quatelin.chat.model.InviteNotice;
import com.quatelin.chat.model.OnlineStatus;
import com.quatelin.chat.model.PacketResponse;
import com.quatelin.chat.model.TargetType;
import com.quatelin.chat.model.TicketInfo;
import com.quatelin.chat.model.TicketMessage;
import com.quatelin.chat.model.TransferInfo;
import com.quatelin.chat.model.UserInfo;
import com.quatelin.chat.model.VoiceInvite;
import com.quatelin.mail.task.ChatSyncTask;
import com.quatelin.chatblock.ChatBlockAddFragment;
import com.quatelin.chatblock.ChatBlockListFragment;
import com.quatelin.chatblock.InChatListFragment;
import com.quatelin.chatblock.InvitationListFragment;
import com.quatelin.chatblock.LadySearchFragment;
import com.quatelin.chatblock.LadySearchListFragment;
import com.quatelin.framework.cache.BaseChatModel;
import com.quatelin.framework.cache.CacheManager;
import com.quatelin.framework.cache.ChatHelper;
import com.quatelin.framework.cache.ChatIdResult;
import com.quatelin.framework.cache.ChatListManager;
import com.quatelin.framework.cache.NotificationHelper;
import com.quatelin.framework.cache.RequestRecord;
import com.quatelin.framework.cache.UserSession;
import com.quatelin.framework.socket.PacketListener;
import com.quatelin.framework.emotion.ListUtils;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.MapUtil;
import com.quatelin.framework.emotion.TextValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 聊天后台-包处理器
 */
public final class PacketHandler extends BaseChatModel implements PacketListener {

	/**
	 * Connection used to send requests and to look up the pending request that matches each reply;
	 * its pendingPackets map is shared with onPacket.
	 */
	private ConnectionManager callback;
	private long lastDispatchTime = 0L;	// 最后一次处理invite包的时间戳（目前的逻辑：25秒内只处理一条消息）
	/**
	 * Holds QueueItem entries; enqueueInvite drops any entry 25 seconds or older, and cmd 24 takes
	 * entries from the head in arrival order.
	 */
	private List firstQueue = new ArrayList();	// 第一邀请队列
	private int firstQueueSize = 0;				// 已放入第一队列的邀请数量，重置队列时清零
	/**
	 * Filled only once five invites have entered the first queue since the last reset; cmd 24
	 * sorts it with PriorityComparator before taking its head.
	 */
	private List secondQueue = new ArrayList();	// 第二邀请队列
	private long lastResetTime = 0L;	// 最后一次重置队列的时间（目前的逻辑：2分钟最多重置一次）
	public PacketHandler(QpidApplication app, ConnectionManager callback) {
		super(app);
		this.callback = callback;
	}

	/**
	 * Delivers a stored message to the UI. Only when ChatActivity is resumed and shows this
	 * contact is the message pushed to it; otherwise the contact's priority (unread count) goes up
	 * by one. isNewMessage must be computed by the caller before setMessage, since that call makes
	 * getMessage non-null.
	 */
	private void dispatchMessage(ChatContact chatInfo, ChatMessage msgBean, boolean isNewMessage) {
		ChatListManager scm = app.databaseManager;
		// 通知聊天窗口（如果此窗口正在前台，则不需要未读+1，如果后台，或另一个女士的聊天窗口在前台，则未读要+1）
		boolean bFront = false;
		if (ChatActivity.isResumed) {
			bFront = scm.isSelf(chatInfo.userId);
			if (bFront) {
				Bundle bundle = MapUtil.toBundle("msgBean", msgBean);
				app.sendToPage(ChatActivity.class, 3, bundle);
			} else {
				chatInfo.priority++;
			}
		} else {
			chatInfo.priority++;
			// A separate lookup by the sender id marks that contact's status as 1 before the list
			// pages are refreshed.
			ChatContact sc = scm.getItem(msgBean.fromUserId);
			sc.status = 1;
			notifyByStatus(chatInfo, false);
		}
		// 显示状态栏通知消息
		if ((isNewMessage || chatInfo.rank == 3) && msgBean.msgType == 1) {
			app.requestManager.notifyNewMessage(msgBean, bFront, chatInfo.rank == 3);
		}
		
		// 通知左上角有未读（没有在聊天界面，且邀请数小于11）
		if (!bFront) {
			// The menu badge is refreshed only for rank-8 contacts, and only while fewer than 11
			// invites are counted.
			if (chatInfo.rank == 8 && scm.inviteCount < 11) {
				app.sendToPage(MenuFragment.class, 2018, null);
			}
		}
	}
	
	/**
	 * CacheManager's ExpireTask calls this (through ResultForwarder) once a contact's throttled
	 * status refresh (cmd 28) may run again.
	 */
	final void executeLastMessage(ChatContact contact) {
		notifyByStatus(contact, false);
	}

	 /**
	  * Chooses which visible list pages to refresh from the contact's rank; a null contact and
	  * ranks other than 0, 3, 4 and 8 do nothing. For ranks 0, 4 and 8 the in-chat page is
	  * refreshed only when the contact is in the type-0 list. For rank 3 the invitation page is
	  * refreshed only when isQueueChanged is true, which cmd 39 passes after moving a contact.
	  */
	 final void notifyByStatus(ChatContact chatInfo, boolean isQueueChanged) {
		if (chatInfo != null) {
			switch (chatInfo.rank) {
			case 0:	// 女士都在一个列表
				if (InChatListFragment.isForeground && app.databaseManager.getListByType(0).contains(chatInfo.userId)) {
					app.sendToPage(InChatListFragment.class, 5, null);
				}
				break;
			case 3:
				if (InChatListFragment.isForeground) {
					app.sendToPage(InChatListFragment.class, 5, null);
				}
				if (InvitationListFragment.isForeground && isQueueChanged) {
					app.sendToPage(InvitationListFragment.class, 2, null);
				}
				break;
			case 4:
			case 8:
				if (InvitationListFragment.isForeground) {
					app.sendToPage(InvitationListFragment.class, 2, null);
				}
				// 女士在在聊列表中，发了一条消息时，应该在在聊列表中通知窗体刷新，否则在看不到最新的未读数
				if (InChatListFragment.isForeground && app.databaseManager.getListByType(0).contains(chatInfo.userId)) {
					app.sendToPage(InChatListFragment.class, 5, null);
				}
				break;
			default:
			}
		}
	}
	 
	// 处理收到一条邀请消息
	private void handleInvite(ChatMessage msgBean) {
		// Shared end point for every invite kind (cmds 24, 101, 122, 153). The message is stored
		// under its inviteId before the contact is looked up.
		String userId = msgBean.fromUserId;
		callback.sendCommand(userId, msgBean.ticket);	// 记录此邀请消息的keyValue
		// 保存收到的邀请数据
		ChatListManager scm = app.databaseManager;
		scm.sendMessage(msgBean.inviteId, msgBean);
		ChatContact sc = scm.getItem(userId);
		// Known contact: the invite is attached and accepted at once. Unknown contact: user info
		// is requested with scene NEW_INVITED and the message as attachment, and cmd 10 repeats
		// these steps once the profile arrives.
		if (sc != null) {
			boolean isNewMessage = sc.getMessage() == null;
			sc.setMessage(msgBean);
			scm.acceptInvite(sc.userId, msgBean.inviteId);
			dispatchMessage(sc, msgBean, isNewMessage);
		} else {
			callback.sendObject(msgBean.fromUserId, "NEW_INVITED", msgBean);
			// request userinfo for handleInvite
		}
	}
	
	/**
	 * Stores the session id list sorted by the weights in "points", then requests the first page
	 * of 30 users with this packet's sequence number. Missing keys leave the strings empty, which
	 * clears chatIds.
	 */
	private void handleIdPoints(Packet packet) {
		Map map = (Map)packet.getData();
		String ids = "";
		String points = "";
		if (map.containsKey("ids")) {
			ids = (String)map.get("ids");
		}
		if (map.containsKey("points")) {
			points = (String)map.get("points");
		}
		if (!"".equals(ids)) {
			String[] idArray = ids.split(",");
			String[] pointArray = points.split(",");
			String[] points2 = new String[idArray.length];
			// Pads missing weights so both arrays have equal length. Example: ids "a,b,c" with
			// points "5,2" gives weights ["5","2","0"] for sorting.
			for (int i=0; i<idArray.length; i++) {
				if (i >=  pointArray.length) {
					points2[i] = "0";
				} else {
					points2[i] = pointArray[i];
				}
			}
			idArray = ListUtils.sortByWeight(idArray, points2);
			app.databaseManager.chatIds = idArray;
		} else {
			app.databaseManager.chatIds = new String[0];
		}
		
		PageInfo pageInfo = new PageInfo(30);
		callback.requestUserList(null, pageInfo.getPageNumber(), pageInfo.getPageSize(), packet.getSeq());
	}
	
	// 过滤消息邀请列表，如果有pedding的，则忽略
	// 只要其中有一条是pedding，则跳过不处理
	private boolean hasPendingInvite(ChatMessage invite) {
		// Returns true as soon as any message stored under the same inviteId has status 1; an
		// empty list returns false.
		boolean hasPending = false;
		ArrayList<ChatMessage> sameInviteList = app.notificationManager.getMessagesByKey(invite.inviteId);
		for (int i=0; i<sameInviteList.size(); i++) {
			if (sameInviteList.get(i).status == 1) {
				hasPending = true;
				break;
			}
		}
		return hasPending;
	}
	
	/**
	 * Builds a userId-to-status map, where a later entry for the same user replaces an earlier
	 * one; nothing is sent when the array is null or empty.
	 */
	private void handleStatusList(Packet packet) {
		OnlineStatus[] statusBeans = OnlineStatus.fromMapArray((Object[])packet.getData());
		HashMap<String, OnlineStatus> statusMap = new HashMap<String, OnlineStatus>();
		if (statusBeans != null && statusBeans.length > 0) {
			for (int i=0; i<statusBeans.length; i++) {
				statusMap.put(statusBeans[i].userId, statusBeans[i]);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("statusMap", statusMap);
			app.sendRequest(LadySearchListFragment.class.getName(), 980121, bundle);
		}
	}

	/**
	 * Prunes both queues of entries 25 seconds or older, iterating from the end so removals do not
	 * shift indexes still to be checked, then appends the new invite.
	 */
	private void enqueueInvite(ChatMessage data) {
		// 25秒以上的邀请消息从队列中删除
		long now = System.currentTimeMillis();
		for (int i=this.firstQueue.size()-1; i>=0; i--) {
			if (now - ((QueueItem)this.firstQueue.get(i)).timestamp >= 25000L) {
				this.firstQueue.remove(i);
			}
		}
		for (int i=this.secondQueue.size()-1; i>=0; i--) {
			if (now - ((QueueItem)this.secondQueue.get(i)).timestamp >= 25000L) {
				this.secondQueue.remove(i);
			}
		}
		
		// 加入队列
		QueueItem qi = new QueueItem(this, data, now);
		ChatContact sc = app.databaseManager.getItem(data.fromUserId);
		// A known sender's orderValue becomes the priority now; for an unknown sender the queued
		// item is sent as attachment with scene NEW_INVITE_UNSORTED, and cmd 10 sets its priority
		// when the profile arrives.
		if (sc != null) {
			qi.setPriority(sc.orderValue);
		} else {
			// 请求用户资料
			callback.sendObject(data.fromUserId, "NEW_INVITE_UNSORTED", qi);
		}
        // 前5个邀请放入第一队列，其余放入第二队列
		if (firstQueueSize < 5) {
			this.firstQueue.add(qi);
			this.firstQueueSize++;
		} else {
			this.secondQueue.add(qi);
		}
	}
	
	@Override
	public final void onPacket(Packet packet) {
		// The cached packet is stored before writing so that a fast reply can already find it
		// through removePacket; the map is locked because other code also touches it.
		if (packet.getRequest() == 0) {
			if (packet.isCache()) {
				synchronized (callback.pendingPackets) {
					callback.pendingPackets.put(packet.getSeq(), packet);
				}
			}
			callback.writeBytes(packet.toBytes());
		} else switch (packet.getCmd()) {
			case 9: {
				boolean ok = false;
				// A successful login reply carries a Boolean; any other payload makes the cast
				// fail and is read as an error response, where codes -5 and -7 clear the saved
				// login and the session.
				try {
					ok = (Boolean)packet.getData();
				} catch (Exception ex) {
					Logger.error(tag, "登录Socket失败！用户名或密码不对！");
					PacketResponse response = PacketResponse.fromPacket(packet);
					if (response.ok == -5 || response.ok == -7) {	// 用户名或密码错误
						app.accountManager.clearLogin();
						app.resetSession();
					}
				}
				callback.setLoggedIn(ok);
				// After login the device id, app id and current online status are sent, in that
				// order.
				if (ok) {
					NotificationHelper.suppressNotifications();
					callback.sendDeviceId();
					callback.sendAppId();
					// 登录聊天服务器后发送在线状态
					callback.sendInt(app.accountManager.getOnlineStatus());
				}
				break;
			}
			case 27: {
				// The connection is closed before the reason is read; for reason 4 the kick-out
				// dialog is started in a new task because it is launched from the application
				// context.
				callback.close();
				int reason = (Integer)packet.getData();
				if (reason == 4) {	// 其它设备登录，所以服务器端踢出
					Logger.error(tag, "掉线通知：同一账号在其他地方登录！");
					UserSession session = app.accountManager;
					// Credentials are taken before clearLogin() so the dialog receives the values held
					// at kick-out time.
					String userId = session.getUserId();
					String pwd = session.getPassword();
					session.clearLogin();
					Intent intent = ServerLostDialogActivity.createIntent(app, userId, pwd);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					app.startActivity(intent);
				} else if (reason == 1){	// 服务器维护
					Logger.error(tag, "掉线通知：服务器维护！");
				}
				break;
			}
			case -1: {
				// 使用已保存的账号信息登录
				UserSession session = app.accountManager;
				// Logs in again with the account's saved user id and password.
				app.loginManager.sendKeyValue(session.getUserId(), session.getPassword());
				break;
			}
			// 收到“设置用户在线状态”的返回包
			case 17: {
				// The reply only says whether it worked; the status value is read from the
				// original request, so an unmatched reply changes nothing.
				if ((Boolean)packet.getData()) {
					Packet sp = callback.removePacket(packet.getSeq());
					if (sp != null) {
						int status = (Integer)sp.getData();
						app.accountManager.setOnlineStatus(status);
						Bundle bundle = new Bundle();
						bundle.putInt("status", status);
						app.sendToPage(MenuFragment.class, 2015, bundle);
					} else {
						Logger.error(tag, "onStatus.sp = null");
					}
				}
				break;
			}
			case 169: {
				handleIdPoints(packet);
				break;
			}
			case 153: {
				// Voice invites are converted to a ChatMessage, marked with serverType -1 and then
				// handled like any other invite.
				ChatMessage msgBean = ChatMessage.fromVoiceInvite(VoiceInvite.fromMap((HashMap)packet.getData()));
				msgBean.serverType = -1;
				handleInvite(msgBean);
				break;
			}
			case 28: {
				OnlineStatus ows = OnlineStatus.fromMap((HashMap)packet.getData());
				ChatContact sc = app.databaseManager.getItem(ows.userId);
				CacheManager cacheManager = CacheManager.getInstance(app);
				// The listener is set on every status packet so the cache's expiry path can call
				// back into executeLastMessage.
				cacheManager.setListener(new ResultForwarder(this));
				if (sc != null) {
					// The new status is stored even when the refresh below is skipped.
					sc.status = ows.statusId;
					// For client types 3 and 8 the page refresh is throttled per user through a
					// RequestRecord created on first use; when allowRequest refuses, break leaves
					// the whole switch without notifying.
					if (ows.clientType == 3 || ows.clientType == 8) {
						RequestRecord r = (RequestRecord)cacheManager.entries.get(ows.userId);
						if (r == null) {
							r = new RequestRecord();
							r.key = ows.userId;
							cacheManager.entries.put(ows.userId, r);
						}
						if (!cacheManager.allowRequest(r)) {
							break;
						}
					}
					notifyByStatus(sc, false);
				}
				break;
			}
			// 更新一次性邀请列表
			case 168: {
				String ids = (String)packet.getData();
				// A null or empty id string clears the one-time invite list instead of splitting.
				if (ids != null && !"".equals(ids)) {
					app.databaseManager.invitedIds = ids.split(",");
					break;
				}
				app.databaseManager.invitedIds = new String[0];
				break;
			}
			case 101: {
				ChatMessage msgBean = ChatMessage.fromTicketMessage(TicketMessage.fromMap((HashMap)packet.getData()));
				handleInvite(msgBean);
				break;
			}
			case 109: {
				TicketInfo.fromMap((HashMap)packet.getData());
				break;
			}
			/**
			 * 同步SessionIds
			 */
			case 114: {
				// Same as cmd 169 but keeps the server's order, with no weights to sort by.
				String ids = (String)packet.getData();
				if ("".equals(ids)) {
					app.databaseManager.chatIds = new String[0];
				} else {
					String[] idArray = ids.split(",");
					app.databaseManager.chatIds = idArray;
				}
				PageInfo pageInfo = new PageInfo(30);
				callback.requestUserList(null, pageInfo.getPageNumber(), pageInfo.getPageSize(), packet.getSeq());
				break;
			}
			case 10: {
				UserInfo user = UserInfo.fromMap((Map)packet.getData());
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					// The scene recorded on the request decides how the profile is used; an
					// unknown scene discards it.
					String scene = sp.getScene();
					Bundle bundle = MapUtil.toBundle("userBean", user);
					if ("NEW_INVITED".equals(scene)) {
						ChatMessage msgBean = (ChatMessage)sp.getAttachment();
						ChatListManager scm = app.databaseManager;
						// The contact is created if needed and filled from the profile before the
						// invite is accepted and dispatched, finishing the path begun in
						// handleInvite.
						ChatContact sc = scm.getOrCreateItem(user.userId);
						sc.copyFrom(user);
						scm.acceptInvite(sc.userId, msgBean.inviteId);
						boolean isNewMessage = sc.getMessage() == null;
						sc.setMessage(msgBean);
						dispatchMessage(sc, msgBean, isNewMessage); // 通知主界面
					} else if ("CHAT_WIN".equals(scene)) {
						ChatListManager scm = app.databaseManager;
						ChatContact sc = scm.getOrCreateItem(user.userId);
						sc.copyFrom(user);
						if (scm.isSelf(sc.userId)) {
							app.sendToPage(ChatActivity.class, 6, bundle);
						}
					} else if ("BLOCK_ADD".equals(scene)) {
						app.sendToPage(ChatBlockAddFragment.class, 2013, bundle);
					} else if ("SEARCH_BY_ID".equals(scene)) {
						Bundle bundle1 = MapUtil.toBundle("userBean", user);
						app.sendToPage(LadySearchFragment.class, 2, bundle1);
					} else if ("NEW_INVITE_UNSORTED".equals(scene)) {
						// Completes enqueueInvite for an unknown sender: the contact is created,
						// linked to the invite id, and the queued item gets its priority for the
						// second queue's sort.
						QueueItem qi = (QueueItem)sp.getAttachment();
						ChatListManager scm = app.databaseManager;
						ChatContact sc = scm.getOrCreateItem(user.userId);
						sc.copyFrom(user);
						sc.invitedId = qi.data.inviteId;
						qi.setPriority(user.orderValue);
					}
				} else {
					Logger.error(tag, "onGetUserInfo.sp = null");
				}
				break;
			}
			case 11: {
				Object[] array = (Object[])packet.getData();
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					String scene = sp.getScene();
					// Scene contacts applies the recent-contacts list to the store before telling
					// the in-chat page; scene blockList only forwards the parsed users.
					if ("contacts".equals(scene)) {
						ChatHelper.applyRecentList(app.databaseManager, array);
						Bundle bundle = MapUtil.toBundle("seq", packet.getSeq());
						app.sendToPage(InChatListFragment.class, 3, bundle);
					} else if ("blockList".equals(scene)) {
						ArrayList<UserInfo> blockList = UserInfo.fromMapList(array);
						Bundle bundle = MapUtil.toBundle("seq", packet.getSeq(), "blockList", blockList);
						app.sendToPage(ChatBlockListFragment.class, 2013, bundle);
					}
				} else {
					Logger.error(tag, "onGetUserList.sp = null");
				}
				break;
			}
			case 12: {
				ArrayList<UserInfo> users = UserInfo.fromMapList((Object[])packet.getData());
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					// The PageInfo attached to the search request travels back with the results so
					// the page knows which page it received.
					Bundle bundle = MapUtil.toBundle("userBeans", users, "pageBean", (PageInfo)sp.getAttachment());
					app.sendToPage(LadySearchFragment.class, 1, bundle);
				} else {
					Logger.error(tag, "onGetUserListByIds.sp = null");
				}
				break;
			}
			case 15: {
				Packet sp = callback.removePacket(packet.getSeq());
                if (sp != null) {
                    boolean ok = false;
                    // A non-Boolean reply is an error, forwarded to the chat window as
                    // exceptionBean; ok then stays false.
                    try {
						ok = (Boolean)packet.getData();
					} catch (Exception ex) {
						Bundle bundle = MapUtil.toBundle("exceptionBean", PacketResponse.fromPacket(packet));
                        app.sendToPage(ChatActivity.class, 7, bundle);
					}
					if (ok) {
						ChatMessage msgBean = (ChatMessage)sp.getAttachment();
						// Only messages without an inviteId trigger the follow-up sendWithParams
						// call.
						if (msgBean.inviteId == null) {
                            callback.sendWithParams(msgBean.fromUserId, msgBean);
                        }
					}
                } else {
					Logger.error(tag, "onChat.sp = null");
				}
				break;
			}
			case 41:
			case 152: {
				// The request is removed whether or not it is found; only a failing cast reaches
				// the chat window, as in cmd 15.
				callback.removePacket(packet.getSeq());
				try {
					((Boolean)packet.getData()).booleanValue();
				} catch (Exception ex) {
					Bundle bundle = MapUtil.toBundle("exceptionBean", PacketResponse.fromPacket(packet));
					app.sendToPage(ChatActivity.class, 7, bundle);
				}
				break;
			}
			case 87: {
				Map sessionMap = (Map)packet.getData();
				String userId = (String)sessionMap.get("targetId");
                ChargeInvite inviteBean = ChargeInvite.fromMap(sessionMap);
				Packet sp = callback.removePacket(packet.getSeq());
				// The contact is created if needed and filled with the session data whether or not
				// a matching request exists.
				app.databaseManager.getOrCreateItem(inviteBean.targetId).fillInviteInfo(sessionMap);
                // A matching request means the invite was started from this side: the attached
                // message takes the server's invite id, is stored under it, and the contact moves
                // to the invitation list.
                if (sp != null) {
                    Logger.debug(tag, "主动邀请的情况，GetSession返回 -> 目标要转移到邀请列表");
                    ChatMessage msgBean = (ChatMessage)sp.getAttachment();
                    msgBean.inviteId = inviteBean.invitedId;
                    app.databaseManager.sendMessage(inviteBean.invitedId, msgBean);
                    app.databaseManager.invite(msgBean.fromUserId);
                }
				if (app.databaseManager.isSelf(userId)) {
					Bundle bundle = MapUtil.toBundle("session", inviteBean);
					app.sendToPage(ChatActivity.class, 1, bundle);
				}
				break;
			}
			case 90: {
				boolean ok = (Boolean)packet.getData();
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					// Only a true reply removes the invite whose target id was attached to the
					// request.
					if (ok) {
						String targetId = (String)sp.getAttachment();
						app.databaseManager.removeInvite(targetId);
						app.sendToPage(InvitationListFragment.class, 1, null);
					}
				} else {
					Logger.error(tag, "onNoThx.sp = null");
				}
				break;
			}
			case 39: {
				TargetType targetType = TargetType.fromMap((HashMap)packet.getData());
				String targetId = targetType.targetId;
				// The contact moves to the chatting list and notifyByStatus is told the queue
				// changed, so a rank-3 contact also refreshes the invitation page.
				ChatContact sc = app.databaseManager.moveToChatting(targetId);
				notifyByStatus(sc, true);
				break;
			}
			case 45: {
				String targetId = (String)packet.getData();
				ChatListManager scm = app.databaseManager;
				if (scm.isSelf(targetId)) {
					app.sendToPage(ChatActivity.class, 11, null);
				}
				break;
			}
			case 80: {	// FreeChat
				EventTarget freeChatBean = EventTarget.fromMap((HashMap)packet.getData());
				if (app.databaseManager.isSelf(freeChatBean.targetId)) {
					Bundle bundle = MapUtil.toBundle("freeChatBean", freeChatBean);
					app.sendToPage(ChatActivity.class, 10, bundle);
				}
				break;
			}
			case 50: {
				// The payload is a JSON array string; only its first entry is turned into a status
				// for the detail page.
				List statusList = (List)JSON.parse((String)packet.getData());
				if (statusList != null && statusList.size() > 0) {
					OnlineStatus ows = new OnlineStatus();
					Map statusMap = (Map)statusList.get(0);
					ows.userId = (String)statusMap.get("userId");
					ows.statusId = (Integer)statusMap.get("status");
					Bundle bundle = new Bundle();
					bundle.putSerializable("status", ows);
					app.sendRequest(LadyDetailFragment.class.getName(), 2013, bundle);
				}
				break;
			}
			case 86: {
				handleStatusList(packet);
				break;
			}
			case 122: {
				// Type 2 is set before the message goes through the shared invite path.
				ChatMessage data = ChatMessage.fromMap((HashMap) packet.getData());
				data.type = 2;
				handleInvite(data);
				break;
			}
			case 53: {
				InviteNotice data = InviteNotice.fromMap((HashMap)packet.getData());
				app.requestManager.showNewMailNotification(data);
				break;
			}
			case 24: {
				Map map = (Map)packet.getData();
				Object charge = map.get("charge");
				ChatMessage data = ChatMessage.fromMap(map);
				boolean reply = false;
				// An invite goes on only when the sender is not in the one-time list or another
				// message with the same inviteId has status 1; otherwise it is dropped.
				if (!ListUtils.contains(app.databaseManager.invitedIds, data.fromUserId) || hasPendingInvite(data)) {
					// 不是“一次性列表”中的人，等同新邀请
					reply = true;
				}
				if (!reply) {
					break;
				}
				ChatMessage msgBean = null;
				// charge为false的邀请先进入队列
				if (charge != null && !(Boolean) charge) {
					// 查看此人是否已在邀请列表
					ChatContact contact = app.databaseManager.getItem(ChatMessage.fromMap(map).fromUserId);
					if (contact == null) {	// 不在列表中，那就是一个新邀请
						// 每2分钟最多重置一次队列
					    if (System.currentTimeMillis() - this.lastResetTime >= 2 * 60 * 1000L) {
					        this.lastResetTime = System.currentTimeMillis();

					        this.firstQueue.clear();
					        this.firstQueueSize = 0;

					        this.secondQueue.clear();
					    }

						ChatMessage data2 = ChatMessage.fromMap(map);
						data2.msg = TextValidator.maskBadWords(data2.msg);	// 过滤脏话
						// 在这里缓存消息
						enqueueInvite(data2);
						// 开始过滤此消息
						if (System.currentTimeMillis() - this.lastDispatchTime < 25 * 1000L) {
                            Logger.debug(tag, "丢掉这条消息！");
                            break;
                        }
						this.lastDispatchTime = System.currentTimeMillis();	// 每次处理“25秒内只处理一个”的逻辑
						
						new ChatMessage();
						// 需要判断此消息列表的大小，当大于0时，从firstQueue中取一个发送，否则从secondQueue中取一个发送
						if (this.firstQueue.size() > 0) {
							msgBean = ((QueueItem)this.firstQueue.get(0)).data;
							this.firstQueue.remove(0);
						} else {
							// 将secondQueue中邀请消息按优先级排序
							Collections.sort(this.secondQueue, new PriorityComparator(this));
							if (this.secondQueue.size() > 0) {
								msgBean = ((QueueItem)this.secondQueue.get(0)).data;
								this.secondQueue.remove(0);
							}
						}
						// Both queues can be empty when every entry expired or was already sent.
						if (msgBean == null) {
							break;
						}
						ChatContact chatContact = app.databaseManager.getItem(msgBean.fromUserId);
						if (chatContact != null) {
							// 查看新邀请消息是否与当前的聊天消息相同
							ChatMessage lastMessage = chatContact.getMessage();
							// A free invite whose text equals the contact's last free message is
							// dropped as a repeat.
							if (lastMessage != null && !lastMessage.charge && msgBean.msg.equals(lastMessage.msg)) {
								Logger.debug(tag, "丢掉这条重复邀请消息！");
								break;
							}
						}
					}
				}

				// Direct path for paid invites, known senders or a missing charge flag: the
				// message is built from the packet with masked text.
				if (msgBean == null) {
					msgBean = ChatMessage.fromMap(map);
					msgBean.msg = TextValidator.maskBadWords(msgBean.msg);	// 过滤脏话
				}
				handleInvite(msgBean);
				break;
			}
			case 99: {
				boolean ok = (Boolean)packet.getData();
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					// Only a true reply removes the contact whose target id was attached to the
					// request.
					if (ok) {
						String targetId = (String)sp.getAttachment();
						app.databaseManager.removeFromQueue(targetId);
						app.sendToPage(InChatListFragment.class, 4, null);
					}
				} else {
					Logger.error(tag, "onDeleteContact.sp = null");
				}
				break;
			}
			case 58: {
				Map data = (HashMap)packet.getData();
				TransferInfo info;
				// A null payload leaves nothing to update.
				if (data == null) {
					info = null;
				} else {
					info = new TransferInfo();
					info.from = (String)data.get("from");
					info.to = (String)data.get("to");
					info.time = (Integer)data.get("time");
				}
				if (info != null) {
					app.databaseManager.setPosition(info.to, 4);
				}
				break;
			}
			case 205: {	// 语音验证码
				// The packet's sequence number and raw data are passed together to the chat
				// window.
				app.sendToPage(ChatActivity.class, 13, MapUtil.toBundle("seq", packet.getSeq(), "code", packet.getData()));
				break;
			}
			case 59: {
				String targetId = (String)packet.getData();
				app.databaseManager.setPosition(targetId, -1);
				break;
			}
			case 20: {
				boolean res = (Boolean)packet.getData();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", res);
				app.sendToPage(ChatBlockAddFragment.class, 2014, bundle);
				break;
			}
			case 92: {
				boolean res = (Boolean)packet.getData();
				Bundle bundle = new Bundle();
				bundle.putBoolean("result", res);
				app.sendToPage(ChatBlockListFragment.class, 2014, bundle);
				break;
			}
			case 91: {
				Map map = (Map)packet.getData();
				Packet sp = callback.removePacket(packet.getSeq());
				if (sp != null) {
					String scene = sp.getScene();
					// The status map is applied to the store with the request's scene before any
					// page is told.
					ChatHelper.applyStatusSync(app.databaseManager, map, scene);
					if ("invitation".equals(scene)) {
						Bundle bundle = MapUtil.toBundle("seq", packet.getSeq());
						app.sendToPage(InvitationListFragment.class, 1, bundle);
                        // below is for invitation synchronization
						ChatListManager scm = app.databaseManager;
                        // Contacts in the type-8 and type-4 lists are gathered, and a message sync
                        // task (mode 2) is started only when buildChatResult reports ids to fetch.
                        LinkedList list1 = scm.getListByType(8);
                        LinkedList list2 = scm.getListByType(4);
                        List result = new LinkedList();
                        result.addAll(list1);
                        result.addAll(list2);

						ChatIdResult res = ChatHelper.buildChatResult(scm, result);
						if (res.size() > 0) {
							Logger.debug(tag, "去取消息列表");
							ChatSyncTask task = new ChatSyncTask(res.getIds(), res.getExtraIds(), 2);
							app.startTask(task);
						} else {
							Logger.debug(tag, "没有需要取消息列表的");
						}
					} else if ("inchat".equals(scene)) {
						Bundle bundle = MapUtil.toBundle("seq", packet.getSeq());
						app.sendToPage(InChatListFragment.class, 4, bundle);
                        // below is for chat list synchronization
						ChatListManager scm = app.databaseManager;
						// The same sync for the type-3 list, using mode 5, and nothing is logged
						// when no ids need fetching.
						ChatIdResult res = ChatHelper.buildChatResult(scm, scm.getListByType(3));

						if (res.size() > 0) {
							ChatSyncTask task = new ChatSyncTask(res.getIds(), res.getExtraIds(), 5);
							app.startTask(task);
						}
					}
				} else {
					Logger.error(tag, "onGetChatUser.sp = null");
				}
				break;
			}
			default:
				break;
		}	
	}
	
}

/*
 * Keeps chat messages in memory, in lists grouped by invite id. As an SQLiteOpenHelper, it creates
 * or recreates the message table from SQL stored in string resources. Each list is registered
 * twice: once under its invite id, and once under the sender id of the message that first created
 * it. Both maps therefore hold the same list object.
 */
package com.quatelin.framework.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quatelin.chat.model.ChatMessage;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageDbHelper extends SQLiteOpenHelper {
	
	private final static String TAG = MessageDbHelper.class.getSimpleName();
	
	private Map messagesByKey;
	private Map messagesById;
	
	private Context context;
	
	public MessageDbHelper(Context context) {
		super(context, "quatelin.db", null, 1);
		messagesByKey = new HashMap();
		messagesById = new HashMap();
		this.context = context;
	}
	
	/**
	 * Returns a new empty list for an unknown key. That list is not stored, so items added to it
	 * never reach the cache.
	 */
	public final ArrayList getMessagesByKey(String key) {
		ArrayList list = (ArrayList) messagesByKey.get(key);
		if (list == null) {
			return new ArrayList();
		}
		
		return list;
	}
	
	public final void addMessage(ChatMessage item) {
		ArrayList list = (ArrayList) messagesByKey.get(item.inviteId);
		if (list == null) {
			list = new ArrayList();
			messagesByKey.put(item.inviteId, list);
			messagesById.put(item.fromUserId, list);
		}
		
		list.add(item);
	}
	
	public final void clearMessages(String key) {
		// Looks up the list by sender id and empties it in place, so the same list seen through
		// messagesByKey is emptied too. The map entries themselves remain.
		ArrayList list = (ArrayList) messagesById.get(key);
		if (list != null) {
			list.clear();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.error(TAG, "onCreate...");
		
		// 建立数据库
		db.execSQL(context.getResources().getString(R.string.db_create_message));
	}

	/**
	 * Drops the table and creates it again, so all stored messages are lost on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.error(TAG, "onCreate...oldVersion = %d, newVersion = %d", oldVersion, newVersion);
		
		// 干掉旧版本
		db.execSQL(context.getResources().getString(R.string.db_drop_message));
		
		// 创建新版本
		db.execSQL(context.getResources().getString(R.string.db_create_message));
	}
}

/*
 * Wraps the notification table of wopush.db. open creates the writable connection, insert, update
 * and delete write rows, and the find and status methods read rows back as Bundles through the
 * shared query helper. Every database access holds this instance's monitor, the same lock as the
 * synchronized open and close, so calls from different threads run one at a time. Each method
 * dereferences the connection, so open must have run, without a later close, or a
 * NullPointerException follows.
 */
package com.jalnovia.android.push.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知数据存储类
 * 
 */
public class MessageStore {
	private SQLiteDatabase database;
	private Context context;

	/** 构造器
	 * 
	 * @param context
	 *            上下文 */
	public MessageStore(Context context) {
		this.context = context;
	}

	private List query(String sql, String... selectionArgs) {
		synchronized (this) {
			List messages = new ArrayList();
			// Each row becomes a Bundle keyed by column name or alias; float, integer and string
			// values are copied, while NULL and BLOB columns are left out and later read as
			// BundleUtils defaults.
			Cursor cursor = database.rawQuery(sql, selectionArgs);
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					Bundle message = new Bundle();
					for (int j = 0; j < cursor.getColumnCount(); ++j) {
						switch (cursor.getType(j)) {
						case Cursor.FIELD_TYPE_FLOAT:
							message.putFloat(cursor.getColumnName(j), cursor.getFloat(j));
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							message.putInt(cursor.getColumnName(j), cursor.getInt(j));
							break;
						case Cursor.FIELD_TYPE_STRING:
							message.putString(cursor.getColumnName(j), cursor.getString(j));
							break;
						}
					}
					messages.add(message);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
			return messages;
		}
	}
	
	/** 根据消息ID查找消息在数据库的通知ID
	 * @param messageId 消息ID
	 * @return int 通知ID */
	public int findNid(String messageId) {
		String query = String.format("SELECT _id as nid FROM %s WHERE %s=?",
				"notification", "messageId");
		List result = query(query, String.valueOf(messageId));
		// No matching row gives -1, and the unique messageId index allows at most one match.
		return result.isEmpty() ? -1 : BundleUtils.getInt((Bundle) result.get(0), "nid", -1);
	}

	/**
	 * 添加通知到数据库
	 * 
	 * @param messageId
	 *            消息ID
	 * @param type
	 *            消息类型
	 * @param appKey
	 *            应用ID
	 * @param clientId
	 *            客户端ID
	 * @param status
	 *            消息状态
	 * @param acceptTime
	 *            推送消息接受时间
	 * @param payload
	 *            推送负载数据
	 * @return long ID
	 */
	public long insert(String messageId, int type, String appKey, String clientId, int status,
			String acceptTime, String payload) {
		synchronized (this) {
			ContentValues values = new ContentValues();
			values.put("messageId", messageId);
			values.put("type", type);
			values.put("appKey", appKey);
			values.put("clientId", clientId);
			values.put("acceptTime", acceptTime);
			values.put("status", status);
			// receive_time is kept in milliseconds, the unit deleteExpired compares against and
			// the pending query sorts by.
			values.put("receive_time", System.currentTimeMillis());
			values.put("payload", payload);
			// SQLiteDatabase.insert returns the new row id, or -1 when the row is rejected, for
			// example a messageId already stored.
			return database.insert("notification", null, values);
		}
	}

	/** 根据ID查找通知
	 * 
	 * @param id
	 * @return Bundle 没有时返回null */
	public Bundle findById(int id) {
		String query = String.format("SELECT %s, %s, %s, %s, %s, %s FROM %s WHERE _id=%d",
				"messageId", "type", "appKey", "clientId", "acceptTime", "payload",
				"notification", id);
		List result = query(query);
		return result.isEmpty() ? null : (Bundle) result.get(0);
	}

	/** 打开数据库连接 */
	public synchronized void open() {
		// Closing first lets a repeated open replace the previous connection instead of keeping
		// two.
		close();
		database = new DatabaseHelper(context).getWritableDatabase();
	}

	/**
	 * 更新通知状态
	 * 
	 * @param id
	 *            通知ID
	 * @param status
	 *            状态
	 */
	public void updateStatus(int id, int status) {
		synchronized (this) {
			String update = String.format("UPDATE %s SET status=%d WHERE _id=%d", "notification",
					status, id);
			database.execSQL(update);
		}
	}

	/**
	 * 获取通知状态
	 * 
	 * @param id
	 *            通知ID
	 * @return int 通知状态，找不到该ID时返回-1
	 */
	public int getStatus(int id) {
		String select = String.format("SELECT status FROM %s WHERE _id=%d", "notification", id);
		List result = query(select);
		return result.isEmpty() ? -1 : BundleUtils.getInt((Bundle) result.get(0),
				"status", -1);
	}

	/** 获取数据库连接状态 */
	public boolean isOpen() {
		// Reflects only whether open has run since the last close, not the state of the SQLite
		// handle.
		return database != null;
	}

	/** 获取状态为1的通知，按接收时间排序 */
	public List getPendingMessages() {
		// Rows with status 1 come back oldest first, each carrying its _id as nid.
		String query = String.format("SELECT _id as nid, %s, %s, %s, %s, %s, %s FROM %s WHERE status=%d ORDER BY receive_time",
				"messageId", "type", "appKey", "clientId", "acceptTime", "payload",
				"notification", 1);
		return query(query);
	}

	/** 删除接收时间早于指定秒数之前的通知 */
	public void deleteExpired(int seconds) {
		synchronized (this) {
			String clear = String.format("DELETE FROM %s WHERE receive_time < %d", "notification",
					System.currentTimeMillis() - seconds * 1000L);
			database.execSQL(clear);
		}
	}

	/** 关闭数据库连接 */
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

}

/*
 * Creates the version 1 wopush.db schema: a notification table with a unique index on messageId,
 * which rejects a second row with the same messageId, plus indexes on status and receive_time that
 * serve the pending-message and expiry queries.
 */
package com.jalnovia.android.push.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		super(context, "wopush.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String create = "create table if not exists notification(_id INTEGER PRIMARY KEY AUTOINCREMENT,messageId VARCHAR, type INTEGER, appKey VARCHAR, clientId VARCHAR, acceptTime VARCHAR,receive_time BIGINT, status INTEGER, payload TEXT)";
		db.execSQL(create);

		create = "create unique index if not exists index_message_id on notification (messageId)";
		db.execSQL(create);

		create = "create index if not exists index_status on notification (status)";
		db.execSQL(create);

		create = "create index if not exists index_receive_time on notification (receive_time)";
		db.execSQL(create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}

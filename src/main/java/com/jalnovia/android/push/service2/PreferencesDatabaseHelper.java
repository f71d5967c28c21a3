/*
 * Opens the SQLite file named by the owner's dbPath at schema version 1 and creates one
 * preferences table of key and text value.
 */
package com.jalnovia.android.push.service2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PreferencesDatabaseHelper extends SQLiteOpenHelper{

	final PreferencesManager owner;
	
	PreferencesDatabaseHelper(PreferencesManager owner,Context context){
		super(context, owner.dbPath, null, 1);
		this.owner = owner;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key on key lets PreferencesManager overwrite rows with INSERT OR REPLACE.
		String strQuery = "create table if not exists preferences(key VARCHAR(255) PRIMARY KEY, value TEXT)";
		db.execSQL(strQuery);
		
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}

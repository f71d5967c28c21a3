/*
 * Records per-thread transfer progress in the filedownlog table, one row per guid and threadid
 * with its downlength. save inserts the first rows, update rewrites downlength on existing rows,
 * getData reads them back as a thread-to-length map, and delete drops every row for a guid.
 */
package com.unicom.wocloud.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class FileLogDao {
	
	private DbStore dbStore = DbStore.getInstance();
	
	public Map<Integer, Integer> getData(String guid) {
		String sql = "select threadid, downlength from filedownlog where guid = ?";
		String[] selectionArgs = { guid };
		Cursor cursor = dbStore.query(sql, selectionArgs);
		
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		// When several rows share a threadid, the last one read wins in the map; no rows gives an
		// empty map.
		while (cursor.moveToNext()) {
			// 把线程id和该线程的已传输长度放入data中
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}
	

	/**
	 * Each entry becomes a new row and existing rows are not checked, so later progress goes
	 * through update.
	 */
	public void save(String guid, Map<Integer, Integer> map) {
		String sql = "insert into filedownlog(guid,threadid,downlength) values(?,?,?)";
		
	    SQLiteDatabase db = dbStore.getSQLiteDatabase();
	    // If any execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls back
	    // every insert in the loop.
	    db.beginTransaction(); // 开始事务
	    
	    try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				Object[] objects = new Object[3];
				objects[0] = guid; 
				objects[1] = entry.getKey(); 
				objects[2] = entry.getValue();
				db.execSQL(sql, objects);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * Only issues UPDATE, so entries with no matching row change nothing; save must have created
	 * the rows first.
	 */
	public void update(String guid, Map<Integer, Integer> map) {
		String sql = "update filedownlog set downlength = ? where guid = ? and threadid = ?";

	    SQLiteDatabase db = dbStore.getSQLiteDatabase();
	    
	    db.beginTransaction(); // 开始事务
	    
	    try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				Object[] objects = new Object[3];
				objects[0] = entry.getValue(); 
				objects[1] = guid;
				objects[2] = entry.getKey();
				db.execSQL(sql, objects);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	public void delete(String guid) {
		dbStore.execSQL("delete from filedownlog where guid=?",
				new Object[] { guid });
	}
}

/*
 * Serves the current user's friends, groups, friend-to-group links and friend avatar records to
 * other components through content URIs under AUTHORITY. Each request is matched by sUriMatcher to
 * one code. The code picks the table and, when the URI ends in a number, a single row by _ID; the
 * work then goes to the DbStore taken in onCreate. Every query, insert, update and delete is tied
 * to AppInitializer.userId, read at the moment of the call, so other users' rows stay out of reach
 * and new rows are stamped with the current user. The nested classes hold the URIs, MIME types and
 * column names callers use to build requests, and the static maps limit which columns a query can
 * return.
 */
package com.unicom.wocloud.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.store.DbStore;

import java.util.HashMap;

public class FriendProvider extends ContentProvider {
	/**
	 * Host part of every URI here; it must equal the authority the provider is registered under,
	 * or the resolver will not route requests to this class.
	 */
	public static final String AUTHORITY = "com.unicom.wocloud.providers.friendprovider";
	
	/**
	 * Maps a URI path to one of the codes below. A path that fits no pattern yields NO_MATCH,
	 * which every method sends to its default branch, where it throws IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;

	/**
	 * Codes come in pairs: the plain code addresses a whole table, and the _ID code addresses one
	 * row whose numeric id is the second path segment.
	 */
	private static final int FRIEND = 0;
	private static final int FRIEND_ID = 1;
	
	private static final int GROUP = 2;
	private static final int GROUP_ID = 3;
	
	private static final int FRDGRP = 4;
	private static final int FRDGRP_ID = 5;
	
	/**
	 * Avatar records have only a table-wide code, so no URI selects one avatar row by id.
	 */
	private static final int FRDFACE = 6;
	
	
	/**
	 * Set in onCreate and used by every operation; all reads and writes go through this store.
	 */
	private DbStore dbAccess;

	/**
	 * Contract for the friend table. USERID holds the owner of each row and is filled in by
	 * insert, not by callers.
	 */
	public static final class Friend implements BaseColumns {
		 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/FRIEND");
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.unicom.wocloud.friend";
		 public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/com.unicom.wocloud.friend"; //只能取一个结果，故使用单数item
		 
		 public static final String TABLE_NAME = "FRIEND";
		 
		 public static final String USERID = "USERID";//UserID
		 public static final String FRDID = "FRDID";//FriendID
		 public static final String NAME = "NAME";
		 public static final String NICK = "NICK";
		 public static final String PINYIN = "PINYIN";
		 public static final String ALIAS = "ALIAS";
		 public static final String MOBILE = "MOBILE";
		 public static final String EMAIL = "EMAIL";
		 public static final String CITY = "CITY";
		 public static final String PROVINCE = "PROVINCE";
		 public static final String TYPE = "TYPE"; // 区分是云通讯好友还是沃云好友
		 public static final String ORGID = "ORGID";
		 

	}
	
	/**
	 * Contract for groups; GRPID is the sort key that query forces for the table-wide group URI.
	 */
	public static final class Group implements BaseColumns {
		 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/GRP");
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.unicom.wocloud.group";
		 public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/com.unicom.wocloud.group"; //只能取一个结果，故使用单数item
		 
		 public static final String TABLE_NAME = "GRP";
		 
		 public static final String USERID = "USERID";//UserID
		 public static final String GRPID = "GRPID";//GroupID
		 public static final String NAME = "NAME";
		 public static final String OWNERID = "OWNERID";// 群组创建者id
	}
	
	/**
	 * Contract for rows that link a friend id to a group id, one row per membership.
	 */
	public static final class FrdGrp implements BaseColumns {
		 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/FRDGRP");
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.unicom.wocloud.frdgrp";
		 public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/com.unicom.wocloud.frdgrp";
		 
		 public static final String TABLE_NAME = "FRDGRP";
		 
		 public static final String USERID = "USERID";//UserID
		 public static final String FRDID = "FRDID";//好友ID
		 public static final String GRPID = "GRPID";//群ID
		 
	}
	
	/**
	 * Contract for avatar data kept per friend; its projection map has no _ID entry, so a query
	 * cannot return that column.
	 */
	public static final class FrdFace implements BaseColumns {
		 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/FRDFACE");
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.unicom.wocloud.frdface";
		 public static final String CONTENT_ITME_TYPE = "vnd.android.cursor.item/com.unicom.wocloud.frdface";
		 
		 public static final String TABLE_NAME = "FRDFACE";
		 public static final String USERID = "USERID";//UserID
		 
		 public static final String FRDID = "FRDID";
		 public static final String SMALL_THUMBNAIL = "SMALL_THUMBNAIL";
	     public static final String BIG_THUMBNAIL = "BIG_THUMBNAIL";
	     public static final String PREVIEW_URL = "PREVIEW_URL";
	     public static final String RAW_URL = "RAW_URL";
	     public static final String FACEID = "FACEID";
	     public static final String MEDIASERVERURL = "MEDIASERVERURL";
	     
	     public static final String NEEDDOWNLOAD = "NEEDDOWNLOAD";
	     public static final String UPLOADSTATUS = "UPLOADSTATUS";
		 
	}

	/**
	 * Each map lists the columns a query on its table may return, mapping each name to itself.
	 * SQLiteQueryBuilder rejects a requested column that is missing from the map, and a null
	 * projection returns every mapped column. USERID is in none of the maps, so it can filter rows
	 * but is never read back.
	 */
	private static HashMap<String, String> projectionMapFriend;
	private static HashMap<String, String> projectionMapGroup;
	private static HashMap<String, String> projectionMapFrdGrp;
	private static HashMap<String, String> projectionMapFrdFace;

	static {
		 sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		 // "#" matches only a numeric segment, so FRIEND/7 gives FRIEND_ID while FRIEND/abc gives
		 // NO_MATCH.
		 sUriMatcher.addURI(AUTHORITY, "FRIEND", FRIEND);
		 sUriMatcher.addURI(AUTHORITY, "FRIEND/#", FRIEND_ID);
		 sUriMatcher.addURI(AUTHORITY, "GRP", GROUP);
		 sUriMatcher.addURI(AUTHORITY, "GRP/#", GROUP_ID);
		 sUriMatcher.addURI(AUTHORITY, "FRDGRP", FRDGRP);
		 sUriMatcher.addURI(AUTHORITY, "FRDGRP/#", FRDGRP_ID);
		 sUriMatcher.addURI(AUTHORITY, "FRDFACE", FRDFACE);
		 

		 projectionMapFriend = new HashMap<String, String>();
		 projectionMapFriend.put(Friend._ID, Friend._ID);
		 projectionMapFriend.put(Friend.FRDID, Friend.FRDID);
		 projectionMapFriend.put(Friend.NAME, Friend.NAME);
		 projectionMapFriend.put(Friend.NICK, Friend.NICK);
		 projectionMapFriend.put(Friend.ALIAS, Friend.ALIAS);
		 projectionMapFriend.put(Friend.PINYIN, Friend.PINYIN);
		 projectionMapFriend.put(Friend.EMAIL, Friend.EMAIL);
		 projectionMapFriend.put(Friend.MOBILE, Friend.MOBILE);
		 projectionMapFriend.put(Friend.CITY, Friend.CITY);
		 projectionMapFriend.put(Friend.PROVINCE, Friend.PROVINCE);
		 projectionMapFriend.put(Friend.TYPE, Friend.TYPE);
		 projectionMapFriend.put(Friend.ORGID, Friend.ORGID);
		 projectionMapGroup = new HashMap<String, String>();
		 projectionMapGroup.put(Group._ID, Group._ID);
		 projectionMapGroup.put(Group.GRPID, Group.GRPID);
		 projectionMapGroup.put(Group.NAME, Group.NAME);
		 projectionMapGroup.put(Group.OWNERID, Group.OWNERID);
		 
		 projectionMapFrdGrp = new HashMap<String, String>();
		 projectionMapFrdGrp.put(FrdGrp._ID, FrdGrp._ID);
		 projectionMapFrdGrp.put(FrdGrp.FRDID, FrdGrp.FRDID);
		 projectionMapFrdGrp.put(FrdGrp.GRPID, FrdGrp.GRPID);
		 
		 projectionMapFrdFace = new HashMap<String, String>();
		 projectionMapFrdFace.put(FrdFace.FRDID, FrdFace.FRDID);
		 projectionMapFrdFace.put(FrdFace.SMALL_THUMBNAIL, FrdFace.SMALL_THUMBNAIL);
		 projectionMapFrdFace.put(FrdFace.BIG_THUMBNAIL, FrdFace.BIG_THUMBNAIL);
		 projectionMapFrdFace.put(FrdFace.PREVIEW_URL, FrdFace.PREVIEW_URL);
		 projectionMapFrdFace.put(FrdFace.RAW_URL, FrdFace.RAW_URL);
		 projectionMapFrdFace.put(FrdFace.FACEID, FrdFace.FACEID);
		 projectionMapFrdFace.put(FrdFace.MEDIASERVERURL, FrdFace.MEDIASERVERURL);
		 projectionMapFrdFace.put(FrdFace.NEEDDOWNLOAD, FrdFace.NEEDDOWNLOAD);
		 projectionMapFrdFace.put(FrdFace.UPLOADSTATUS, FrdFace.UPLOADSTATUS);

	}

	/**
	 * Deletes only the current user's rows by joining the owner test to the caller's selection
	 * first. With userId 42 and selection "NAME = ?", the filter becomes "(USERID = 42) AND (NAME
	 * = ?)"; an empty selection leaves just "USERID = 42".
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// 过滤用户
		selection = DatabaseUtils.concatenateWhere(Friend.USERID + " = "
				+ AppInitializer.userId, selection);
		int count;
		switch (sUriMatcher.match(uri)) {
		case FRIEND:
			count = dbAccess.delete(Friend.TABLE_NAME, selection, selectionArgs);
			break;
		case FRIEND_ID:
			// The id is the second path segment. For FRIEND/7 and the filter above, the clause
			// becomes "_ID=7 AND ((USERID = 42) AND (NAME = ?))", so a row is removed only when
			// both the id and the owner match.
			String noteId = uri.getPathSegments().get(1);
			count = dbAccess.delete(Friend.TABLE_NAME,
					Friend._ID + "=" + noteId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case GROUP:
			count = dbAccess.delete(Group.TABLE_NAME, selection, selectionArgs);
			break;
		case GROUP_ID:
			String grpId = uri.getPathSegments().get(1);
			count = dbAccess.delete(Group.TABLE_NAME,
					Group._ID + "=" + grpId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		case FRDGRP:
			count = dbAccess.delete(FrdGrp.TABLE_NAME, selection, selectionArgs);
			break;
		case FRDGRP_ID:
			String grpFrdId = uri.getPathSegments().get(1);
			count = dbAccess.delete(FrdGrp.TABLE_NAME,
					FrdGrp._ID + "=" + grpFrdId
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')' : ""), selectionArgs);
			break;
		// Avatar rows are deleted only table-wide, narrowed by the owner test and the caller's
		// selection.
		case FRDFACE:
			count = dbAccess.delete(FrdFace.TABLE_NAME, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unnown URI" + uri);
		}
		// Notification sits after the switch, so it runs for every matched URI, even when zero
		// rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Reports the MIME type for a URI: table-wide codes give a dir type and id codes an item type.
	 * Avatar URIs have only the dir type, and unmatched URIs throw.
	 */
	@Override
	public String getType(Uri uri) {
		String contentType;
		switch (sUriMatcher.match(uri)) { // 根据返回值判断内容
		case FRIEND:
			contentType = Friend.CONTENT_TYPE;
			break;
		case FRIEND_ID:
			contentType = Friend.CONTENT_ITME_TYPE;
			break;
		case GROUP:
			contentType = Group.CONTENT_TYPE;
			break;
		case GROUP_ID:
			contentType = Group.CONTENT_ITME_TYPE;
			break;
		case FRDGRP:
			contentType = FrdGrp.CONTENT_TYPE;
			break;
		case FRDGRP_ID:
			contentType = FrdGrp.CONTENT_ITME_TYPE;
			break;
		case FRDFACE:
			contentType = FrdFace.CONTENT_TYPE;
			break;
		default:
			throw new IllegalArgumentException("Unnown URI" + uri);
		}
		return contentType;
	}

	/**
	 * Inserts one row into the table named by a table-wide URI and returns the new row's URI; for
	 * example, row id 15 in FRIEND gives the FRIEND content URI with "/15" appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri musicUri;
		// 过滤用户
		initialValues.put(Friend.USERID, AppInitializer.userId);
		// USERID has just been put into the caller's own ContentValues object, so the caller sees
		// that entry afterwards. A null initialValues fails with NullPointerException before any
		// URI check.
		switch (sUriMatcher.match(uri)) { // 匹配Uri
		case FRIEND:
			long rowId = dbAccess.insert(Friend.TABLE_NAME, null, initialValues);
			// A row id of zero or less counts as failure and is raised as SQLException. On
			// success, observers are told about the new row's URI rather than the table URI.
			if (rowId > 0) {
				// 成功后，将新的Id与Content_URI合并
				musicUri = ContentUris.withAppendedId(Friend.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(musicUri, null);

			} else {
				throw new SQLException("Failed to insert row into" + uri);
			}
			break;
		case GROUP:
			rowId = dbAccess.insert(Group.TABLE_NAME, null, initialValues);
			if (rowId > 0) {
				// 成功后，将新的Id与Content_URI合并
				musicUri = ContentUris.withAppendedId(Group.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(musicUri, null);

			} else {
				throw new SQLException("Failed to insert row into" + uri);
			}
			break;
		case FRDGRP:
			rowId = dbAccess.insert(FrdGrp.TABLE_NAME, null, initialValues);
			if (rowId > 0) {
				// 成功后，将新的Id与Content_URI合并
				musicUri = ContentUris.withAppendedId(FrdGrp.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(musicUri, null);

			} else {
				throw new SQLException("Failed to insert row into" + uri);
			}
			break;
		case FRDFACE:
			rowId = dbAccess.insert(FrdFace.TABLE_NAME, null, initialValues);
			if (rowId > 0) {
				// 成功后，将新的Id与Content_URI合并
				musicUri = ContentUris.withAppendedId(FrdFace.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(musicUri, null);

			} else {
				throw new SQLException("Failed to insert row into" + uri);
			}
			break;
		// Id URIs such as FRIEND/7 land here, because insert accepts only table-wide URIs.
		default:
			throw new IllegalArgumentException("Unnown URI" + uri);
		}
		return musicUri;
	}

	/**
	 * Only takes the store from DbStore.getInstance; no tables are created here, and returning
	 * true tells the system the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		dbAccess = DbStore.getInstance();
		return true;
	}

	/**
	 * Builds the query with SQLiteQueryBuilder. The matched code sets the table and projection
	 * map, and id codes add "_ID=<id>" through appendWhere, which the builder ANDs with the
	 * owner-filtered selection. The cursor is returned to the caller, who is responsible for
	 * closing it.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// 过滤用户
		selection = DatabaseUtils.concatenateWhere(Friend.USERID + " = "
				+ AppInitializer.userId, selection);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case FRIEND:
			qb.setTables(Friend.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapFriend);// 设定哪些列
			break;
		case FRIEND_ID:
			qb.setTables(Friend.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapFriend);// 设定哪些列
			qb.appendWhere(Friend._ID + "=" + uri.getPathSegments().get(1));
			break;
		case GROUP:
			// The caller's sortOrder is replaced here, so group lists always come back in
			// ascending GRPID order. The id route and all other tables keep the caller's order.
			sortOrder = Group.GRPID + " ASC ";
			qb.setTables(Group.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapGroup);// 设定哪些列
			break;
		case GROUP_ID:
			qb.setTables(Group.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapGroup);// 设定哪些列
			qb.appendWhere(Group._ID + "=" + uri.getPathSegments().get(1));
			break;
		case FRDGRP:
			qb.setTables(FrdGrp.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapFrdGrp);// 设定哪些列
			break;
		case FRDGRP_ID:
			qb.setTables(FrdGrp.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapFrdGrp);// 设定哪些列
			qb.appendWhere(FrdGrp._ID + "=" + uri.getPathSegments().get(1));
			break;
		case FRDFACE:
			qb.setTables(FrdFace.TABLE_NAME);// 设定查询哪个数据表
			qb.setProjectionMap(projectionMapFrdFace);// 设定哪些列
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The raw database comes from the store because SQLiteQueryBuilder needs an SQLiteDatabase
		// to run against; no group-by or having clause is passed.
		SQLiteDatabase db = dbAccess.getSQLiteDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);// 调用query 返回cursor
		return c;
	}

	/**
	 * Updates the current user's rows using the same owner-filtered selection as delete. Unlike
	 * delete, it notifies observers only when at least one row changed. The link-table codes
	 * FRDGRP and FRDGRP_ID have no case here and throw IllegalArgumentException.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// 过滤用户
		selection = DatabaseUtils.concatenateWhere(Friend.USERID + " = "
				+ AppInitializer.userId, selection);
		int count;
		switch (sUriMatcher.match(uri)) {
		case FRIEND:
			count = dbAccess.update(Friend.TABLE_NAME, values, selection,
					selectionArgs);
			if (count > 0) {// 成功
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case FRIEND_ID:
			String notId = uri.getPathSegments().get(1);
			// For FRIEND/7 the clause becomes "_ID=7 AND (<owner-filtered selection>)", so the row
			// is updated only when both the id and the owner match.
			count = dbAccess.update(Friend.TABLE_NAME, values, Friend._ID
					+ "=" + notId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ')' : ""), selectionArgs);
			if (count > 0) {// 成功
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case GROUP:
			count = dbAccess.update(Group.TABLE_NAME, values, selection,
					selectionArgs);
			if (count > 0) {// 成功
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		case GROUP_ID:
			String grpId = uri.getPathSegments().get(1);
			count = dbAccess.update(Group.TABLE_NAME, values, Group._ID + "="
					+ grpId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ')' : ""), selectionArgs);
			if (count > 0) {// 成功
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		// Avatar rows are updated table-wide; the caller's selection, for example on FRDID,
		// decides which friend's avatar changes.
		case FRDFACE:
			count = dbAccess.update(FrdFace.TABLE_NAME, values, selection,
					selectionArgs);
			if (count > 0) {// 成功
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unnown URI" + uri);
		}
		return count;
	}
}

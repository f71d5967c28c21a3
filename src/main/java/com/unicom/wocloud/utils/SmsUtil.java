/*
 * Reads messages from the phone's SMS content provider into Sms objects and turns them into SQL
 * insert text for a ShortMessage table. getSmsInPhone reads every message and getSmsAfterDate
 * reads only those after a given date. Both return them newest first, replace null text columns
 * with empty strings, and stamp each message with the deviceId and userId given to the
 * constructor. getSqlList then turns such a list into statements, quoting every value through
 * escape. A SQLiteException is swallowed, and the list gathered before it is returned.
 */
package com.unicom.wocloud.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.unicom.wocloud.service.utils.Sms;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机数据库中获取短信
 */
public class SmsUtil {
	private Context con;
	/**
	 * Copied into every Sms read, so the rows built by getSqlList carry it too.
	 */
	private String deviceId;
	private String userId;
	
	public SmsUtil(Context con ,String deviceId,String userId){
		this.con = con;
		this.deviceId = deviceId;
		this.userId = userId;
	}
	
	
	/**
	 * 获取所有短信内容
	 */
	public List<Sms> getSmsInPhone() {
		List<Sms> list = new ArrayList<Sms>();
		try {
			final String SMS_URI_ALL = "content://sms/"; // 所有短信
			final String projection[] = { "_id", "address", "body", "date",
					"type", "person", "protocol", "read", "status",
					"reply_path_present", "error_code", "locked", "seen" };

			ContentResolver cr = con.getContentResolver();
			Uri uri = Uri.parse(SMS_URI_ALL);
			Cursor cur = cr.query(uri, projection, null, null, "date desc"); // 获取手机内部短信
			// Column indexes are looked up once, before the loop, and reused for every row.
			if (cur.moveToFirst()) {
				int phoneNumberColumn = cur.getColumnIndex("address");
				int smsbodyColumn = cur.getColumnIndex("body");
				int dateColumn = cur.getColumnIndex("date");
				int typeColumn = cur.getColumnIndex("type");
				int person = cur.getColumnIndex("person");
				int protocol = cur.getColumnIndex("protocol");
				int read = cur.getColumnIndex("read");
				int status = cur.getColumnIndex("status");
				int reply_path_present = cur.getColumnIndex("reply_path_present");
				int error_code = cur.getColumnIndex("error_code");
				int locked = cur.getColumnIndex("locked");
				int seen = cur.getColumnIndex("seen");
				do {
					Sms s = new Sms();
					s.setUserId(userId);
					// 当发送给用户时，address即是手机号
					String phoneNumber = cur.getString(phoneNumberColumn);
					if (phoneNumber == null) {
						phoneNumber = "";
					}
					s.setAddress(phoneNumber);
					// 若为空设置为空字符串
					String smsbody = cur.getString(smsbodyColumn);
					if (smsbody == null) {
						smsbody = "";
					}
					s.setContent(smsbody);
					String dateString = cur.getString(dateColumn);
					long date = 0;
					// A missing date becomes 0 instead of failing the parse.
					if (dateString != null) {
						date = Long.parseLong(dateString);
					}
					s.setDate(date);
					int typeId = cur.getInt(typeColumn);
					// The numeric type is stored as its decimal text, so type 1 becomes "1".
					s.setType(Integer.toString(typeId));

					// 如果为空 设置为空字符串
					String pperson = cur.getString(person);
					pperson = pperson != null ? pperson : "";
					s.setPerson(pperson);

					// 如果为空 设置为空字符串
					String protocolStr = cur.getString(protocol);
					protocolStr = protocolStr != null ? protocolStr : "";
					s.setProtocol(protocolStr);
					// 如果为空 设置为空字符串
					String readStr = cur.getString(read);
					readStr = readStr != null ? readStr : "";
					s.setRead(readStr);
					// 如果为空 设置为空字符串
					String statusStr = cur.getString(status);
					statusStr = statusStr != null ? statusStr : "";
					s.setStatus(statusStr);
					// 如果为空 设置为空字符串
					String reply_path_presentStr = cur.getString(reply_path_present);
					reply_path_presentStr = reply_path_presentStr != null ? reply_path_presentStr : "";
					s.setReply_path_present(reply_path_presentStr);
					// 如果为空 设置为空字符串
					String error_codeStr = cur.getString(error_code);
					error_codeStr = error_codeStr != null ? error_codeStr : "";
					s.setError_code(error_codeStr);
					// 如果为空 设置为空字符串
					String lockedStr = cur.getString(locked);
					lockedStr = lockedStr != null ? lockedStr : "";
					s.setLocked(lockedStr);
					// 如果为空 设置为空字符串
					String seenStr = cur.getString(seen);
					seenStr = seenStr != null ? seenStr : "";
					s.setSeen(seenStr);
					s.setDeviceId(deviceId);
					list.add(s);
				} while (cur.moveToNext());
			}
			cur.close();
		} catch (SQLiteException ex) {

		}
		return list;
	}

	
	/**
	 * 根据最后备份的时间获取如期后面的短信内容
	 */
	public List<Sms> getSmsAfterDate(String date) {
		List<Sms> list = new ArrayList<Sms>();
		try {
			final String SMS_URI_ALL = "content://sms/"; // 所有短信
			final String projection[] = { "_id", "address", "body", "date", "type",	"person",
					"protocol", "read", "status", "reply_path_present", "error_code", "locked",	"seen" };

			ContentResolver cr = con.getContentResolver();
			Uri uri = Uri.parse(SMS_URI_ALL);
			Cursor cur;
			if (date != null) {
				cur = cr.query(uri, projection, "date>?", new String[] {date},	"date desc");
			} else {
				cur = cr.query(uri, projection, null, null, "date desc");
			}
			// A null cursor is tolerated here and yields an empty list.
			if (cur != null && cur.moveToFirst()) {
				int phoneNumberColumn = cur.getColumnIndex("address");
				int smsbodyColumn = cur.getColumnIndex("body");
				int dateColumn = cur.getColumnIndex("date");
				int typeColumn = cur.getColumnIndex("type");
				int person = cur.getColumnIndex("person");
				int protocol = cur.getColumnIndex("protocol");
				int read = cur.getColumnIndex("read");
				int status = cur.getColumnIndex("status");
				int reply_path_present = cur.getColumnIndex("reply_path_present");
				int error_code = cur.getColumnIndex("error_code");
				int locked = cur.getColumnIndex("locked");
				int seen = cur.getColumnIndex("seen");
				do {
					Long.parseLong(cur.getString(dateColumn));
					Sms s = new Sms();
					s.setUserId(userId);
					// 当发送给用户时，address即是手机号
					String phoneNumber = cur.getString(phoneNumberColumn);
					if (phoneNumber == null) {
						phoneNumber = "";
					}
					s.setAddress(phoneNumber);
					// 若为空设置为空字符串
					String smsbody = cur.getString(smsbodyColumn);
					if (smsbody == null) {
						smsbody = "";
					}
					s.setContent(smsbody);
					String dateString = cur.getString(dateColumn);
					long smsDate = 0;
					if (dateString != null) {
						smsDate = Long.parseLong(dateString);
					}
					s.setDate(smsDate);

					int typeId = cur.getInt(typeColumn);
					s.setType(Integer.toString(typeId));

					// 如果为空 设置为空字符串
					String pperson = cur.getString(person);
					pperson = pperson != null ? pperson : "";
					s.setPerson(pperson);

					// 如果为空 设置为空字符串
					String protocolStr = cur.getString(protocol);
					protocolStr = protocolStr != null ? protocolStr : "";
					s.setProtocol(protocolStr);
					// 如果为空 设置为空字符串
					String readStr = cur.getString(read);
					readStr = readStr != null ? readStr : "";
					s.setRead(readStr);
					// 如果为空 设置为空字符串
					String statusStr = cur.getString(status);
					statusStr = statusStr != null ? statusStr : "";
					s.setStatus(statusStr);
					// 如果为空 设置为空字符串
					String reply_path_presentStr = cur.getString(reply_path_present);
					reply_path_presentStr = reply_path_presentStr != null ? reply_path_presentStr: "";
					s.setReply_path_present(reply_path_presentStr);
					// 如果为空 设置为空字符串
					String error_codeStr = cur.getString(error_code);
					error_codeStr = error_codeStr != null ? error_codeStr : "";
					s.setError_code(error_codeStr);
					// 如果为空 设置为空字符串
					String lockedStr = cur.getString(locked);
					lockedStr = lockedStr != null ? lockedStr : "";
					s.setLocked(lockedStr);
					// 如果为空 设置为空字符串
					String seenStr = cur.getString(seen);
					seenStr = seenStr != null ? seenStr : "";
					s.setSeen(seenStr);
					s.setDeviceId(deviceId);

					list.add(s);
				} while (cur.moveToNext());
			}
			if (cur != null) {
				cur.close();
			}
		} catch (SQLiteException ex) {

		}
		return list;
	}
	
	/**
	 * 将短信对象集合转换为sql语句
	 * @param smslist
	 * @return
	 */
	public static List<String> getSqlList(List<Sms> smslist) {
		List<String> sqllist = new ArrayList<String>();
		for (Sms s : smslist) {
			String sql = "insert into ShortMessage(address,content,date,deviceId,type,person,protocol,read,status,reply_path_present,error_code," +
					"locked,seen,userId) values('" + escape(s.getAddress()) + "','"
					+ escape(s.getContent()) + "','" + s.getDate() + "','"
					+ escape(s.getDeviceId()) + "','" + escape(s.getType()) + "','"
					+ escape(s.getPerson()) + "','" + escape(s.getProtocol()) + "','"
					+ escape(s.getRead()) + "','" + escape(s.getStatus()) + "','"
					+ escape(s.getReply_path_present()) + "','" + escape(s.getError_code()) + "','"
					+ escape(s.getLocked()) + "','" + escape(s.getSeen()) + "','" 
					+ escape(s.getUserId()) + "')";
			sqllist.add(sql);
		}
		return sqllist;
	}

	// 转义单引号，防止SQL语句被破坏
	private static String escape(Object value) {
		// Doubling each single quote keeps a value inside its SQL string literal: O'Neil becomes
		// O''Neil.
		return String.valueOf(value).replace("'", "''");
	}
}

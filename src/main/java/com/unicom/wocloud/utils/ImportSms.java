/*
 * Writes a list of Sms objects into the phone's SMS content provider and skips each one whose date
 * already appears there. The context, list and resolver are fixed in the constructor, and
 * InsertSMS runs through the list once.
 */
package com.unicom.wocloud.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.unicom.wocloud.service.utils.Sms;

import java.util.List;

/**
 * 将从服务器获取的短信
 * 插入到本地手机数据库中
 *
 */
public class ImportSms {
	private Context context;
	private List<Sms> smslist;
	private ContentResolver conResolver;
	
	public ImportSms(Context context,List<Sms> smslist){
		this.context = context;
		this.conResolver = context.getContentResolver();
		this.smslist = smslist;
	}
	
	
	public void InsertSMS() {
		for (Sms sms : smslist) {
			// Messages with a null address are skipped entirely.
			if (sms.getAddress() != null) {
				// Duplicates are detected by date alone, so two different messages with the same
				// millisecond date count as one.
				Cursor cur = conResolver.query(
						Uri.parse("content://sms"), new String[] { "date" },
						"date=?", new String[] { String.valueOf(sms.getDate()) },
						null);

				if (!cur.moveToFirst()) {
					ContentValues values = new ContentValues();
					// Empty strings are written as null, undoing the null-to-empty mapping SmsUtil
					// applies when reading; this requires these getters to return non-null values.
					values.put("address", sms.getAddress().equals("") ? null : sms.getAddress()); //发送方
					values.put("person", sms.getPerson().equals("") ? null : sms.getPerson());
					values.put("date", sms.getDate());
					values.put("protocol", sms.getProtocol().equals("") ? null : sms.getProtocol());
					values.put("read", sms.getRead());
					values.put("status", sms.getStatus());
					values.put("type", sms.getType());
					values.put("reply_path_present", sms.getReply_path_present().equals("") ? null : sms.getReply_path_present());
					values.put("body", sms.getContent());//短信内容
					values.put("locked", sms.getLocked().equals("") ? null : sms.getLocked());
					values.put("error_code", sms.getError_code().equals("") ? null : sms.getError_code());
					values.put("seen", sms.getSeen().equals("") ? null : sms.getSeen());
					conResolver.insert(Uri.parse("content://sms"), values);
				}
				cur.close();
			}
		}
	}
}

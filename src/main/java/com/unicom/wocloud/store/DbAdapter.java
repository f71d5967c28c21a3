/*
 * Wraps the app's local SQLite store (reached through DbStore) and several Android content
 * providers behind one object that reads and writes backup, synced-media, contact-backup, task,
 * message and share records. Most rows are scoped to AppInitializer.userId, read again at each
 * call, so the current user must be set before any method runs. Reads turn cursor rows into
 * MediaMeta, MessageBean and similar beans, and usually place folder entries ahead of files.
 * Writes build ContentValues and address rows by server id or, for tasks and shares, by the local
 * _id that reads store in MediaMeta's index. The device contacts, SMS threads and the friend/group
 * provider are read through ContentResolver. getBackupContact fills a deleteContacts list that
 * getDeleteContacts later hands out.
 */
package com.unicom.wocloud.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.evberia.wocloud.bean.ContactBean;
import com.gallavio.android.App;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.model.FriendBean;
import com.unicom.wocloud.model.GroupBean;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.model.MessageBean;
import com.unicom.wocloud.model.SmsBean;
import com.unicom.wocloud.model.SmsThreadBean;
import com.unicom.wocloud.providers.FriendProvider;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each instance takes the store from DbStore.getInstance() and the context's ContentResolver when
 * it is built. The only per-instance query state is the deleteContacts list, so one adapter can
 * serve calls in any order, except that getBackupContact has to run before getDeleteContacts.
 */
public class DbAdapter {

	private static final String MESSAGE_TABLE = "messages";
	private static final String BACKUP_TABLE = "backups";
	private static final String TASK_TABLE = "tasks";
	private static final String SHARES_TABLE = "shares";
	/**
	 * Synced pictures and synced videos live in two tables with the same columns. Every syn method
	 * picks one of them with a type string of picture or video. insertSyn, updateSyn and deleteSyn
	 * write nothing for any other value.
	 */
	private static final String SYNPICS = "synpictures";
	private static final String SYNVIDEOS = "synvideos";

	/**
	 * All SQL in this class runs through this store, both the raw-SQL and the table-based query
	 * overloads.
	 */
	private DbStore dbStore;
	/**
	 * Resolver for the friend, group and SMS providers. getLocalContact uses the resolver of the
	 * context passed to it instead.
	 */
	private ContentResolver contentResolver;
	private Context mContext;

	public DbAdapter(Context context) {
		mContext = context;
		dbStore = DbStore.getInstance();
		contentResolver = context.getContentResolver();
	}

	/**
	 * Writes one row to the sms table from a MediaMeta and returns whatever dbStore.insert
	 * reports. Unlike insertBackup it stores no creationdate, mediatype, viewurl or ftype.
	 */
	public long insertSMS(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("id", meta.getId());
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("uploadStatus", meta.getUploadStatus());
		values.put("folderid", meta.getFolderId());
		values.put("deviceid", meta.getDeviceid());
		values.put("url", meta.getUrl());
		values.put("path", meta.getPath());
		// userid comes from the current login, not from the meta, so the row belongs to whoever
		// AppInitializer.userId names at call time.
		values.put("userid", AppInitializer.userId);
		return dbStore.insert("sms", null, values);
	}

	/**
	 * Adds a backups row holding every field the query methods read back, including markStatus and
	 * ftype. It does not check for an existing id; the group by id in several reads collapses
	 * repeated inserts of the same backup.
	 */
	public void insertBackup(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("id", meta.getId());
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("uploadStatus", meta.getUploadStatus());
		values.put("folderid", meta.getFolderId());
		values.put("deviceid", meta.getDeviceid());
		values.put("url", meta.getUrl());
		values.put("creationdate", meta.getCreationdate());
		values.put("path", meta.getPath());
		values.put("mediatype", meta.getMediatype());
		values.put("viewurl", meta.getViewurl());
		values.put("flag", meta.getFlag());
		values.put("innerSharedStatus", meta.getInnerSharedStatus());
		values.put("recycleid", meta.getRecycleid());
		values.put("userid", AppInitializer.userId);
		values.put("markStatus", meta.getMarkStatus());
		// A null ftype is stored as empty text. queryFolders and querybackups(Map) put any folder
		// whose ftype is not D or S into the third folder bucket, so such folders sort after the D
		// and S folders.
		if (meta.getFtype() == null){
			values.put("ftype", "");
		}else{
			values.put("ftype", meta.getFtype());
		}
		dbStore.insert(BACKUP_TABLE, null, values);
	}

	/**
	 * Same columns as insertBackup without markStatus and ftype. The row goes to synpictures for
	 * picture or synvideos for video; for any other type the values are built and dropped.
	 */
	public void insertSyn(MediaMeta meta, String type) {
		ContentValues values = new ContentValues();
		values.put("id", meta.getId());
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("uploadStatus", meta.getUploadStatus());
		values.put("folderid", meta.getFolderId());
		values.put("deviceid", meta.getDeviceid());
		values.put("url", meta.getUrl());
		values.put("creationdate", meta.getCreationdate());
		values.put("path", meta.getPath());
		values.put("mediatype", meta.getMediatype());
		values.put("viewurl", meta.getViewurl());
		values.put("flag", meta.getFlag());
		values.put("innerSharedStatus", meta.getInnerSharedStatus());
		values.put("recycleid", meta.getRecycleid());
		values.put("userid", AppInitializer.userId);

		if (type.equals("picture")) {
			dbStore.insert(SYNPICS, null, values);
		} else if (type.equals("video")) {
			dbStore.insert(SYNVIDEOS, null, values);
		}
	}

	/**
	 * Hands out DbStore's database for raw access. Statements run on it get none of the userid
	 * scoping that the methods here add.
	 */
	public SQLiteDatabase getDb() {
		return dbStore.getDb();
	}

	/**
	 * Upserts a contact backup in the cantacts table, keyed by id and the current userid. It
	 * queries first, then updates the found row or inserts a new one. Keys missing from the map
	 * come back from Map.get as null and are stored as null.
	 */
	public void insertContactBackup(Map<String, String> map) {
		Cursor cursor = dbStore.query("cantacts", null, "id = ? and userid = ?",
				new String[] { map.get("id"), AppInitializer.userId }, null,
				null, null);
		// A non-empty cursor means this user already has the id, so the row is overwritten in
		// place instead of duplicated.
		if (cursor != null && cursor.getCount() != 0) {
			ContentValues values = new ContentValues();
			values.put("id", map.get("id"));
			values.put("mediaserverurl", map.get("mediaserverurl"));
			values.put("portalurl", map.get("portalurl"));
			values.put("deviceid", map.get("deviceid"));
			values.put("encryptStatus", map.get("encryptStatus"));
			values.put("folderId", map.get("folderId"));
			values.put("name", map.get("name"));
			values.put("uploadStatus", map.get("uploadStatus"));
			values.put("markStatus", map.get("markStatus"));
			values.put("size", map.get("size"));
			values.put("url", map.get("url"));
			values.put("date", map.get("date"));
			values.put("localStatus", map.get("localStatus"));
			values.put("serverStatus", map.get("serverStatus"));
			// userid is not among the updated values because the where clause already pins it.
			dbStore.update("cantacts", values, "id = ? and userid = ?", new String[]{map.get("id"),AppInitializer.userId});
		} else {
			ContentValues values = new ContentValues();
			values.put("id", map.get("id"));
			values.put("mediaserverurl", map.get("mediaserverurl"));
			values.put("portalurl", map.get("portalurl"));
			values.put("deviceid", map.get("deviceid"));
			values.put("encryptStatus", map.get("encryptStatus"));
			values.put("folderId", map.get("folderId"));
			values.put("name", map.get("name"));
			values.put("uploadStatus", map.get("uploadStatus"));
			values.put("markStatus", map.get("markStatus"));
			values.put("size", map.get("size"));
			values.put("url", map.get("url"));
			values.put("date", map.get("date"));
			values.put("localStatus", map.get("localStatus"));
			values.put("serverStatus", map.get("serverStatus"));
			// Only the insert branch sets userid. getBackupContact, deleteBackupContact and
			// updateBackupContact depend on it to find the row later.
			values.put("userid", AppInitializer.userId);
			dbStore.insert("cantacts", null, values);
		}
		cursor.close();
	}

	/**
	 * Marks every cantacts row with this id as serverStatus D, whatever its userid.
	 * getBackupContact passes the stored status through and reports a null status as H.
	 */
	public void updateDeleteStatusContactBackup(String id) {
		Cursor cursor = dbStore.query("cantacts", null, "id = ?",
				new String[] { id }, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			ContentValues values = new ContentValues();
			values.put("serverStatus", "D");
			dbStore.update("cantacts", values, "id = ?",
					new String[] { id });
		}
		cursor.close();
	}

	/**
	 * Reads the current user's backups in one folder and returns them bucketed: D folders, S
	 * folders, other folders, then pictures, videos, music and files. A null type selects every
	 * mediatype except addressbook; otherwise only that mediatype is selected. Rows whose
	 * mediatype matches none of the bucket names are left out of the result.
	 */
	public List<MediaMeta> queryFolders(String type, String folderid) {
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		String sql;
		Cursor cursor;
		if (type == null) {
			// group by id keeps one row per id, so a backup inserted twice appears once.
			sql = "select * from backups where mediatype <> ? and folderid = ? and userid = ? group by id";
			cursor = dbStore.query(sql,
					new String[] { "addressbook", folderid,
							AppInitializer.userId });
		} else {
			sql = "select * from backups where mediatype = ? and folderid = ? and userid = ? group by id";
			cursor = dbStore.query(sql, new String[] { type, folderid,
					AppInitializer.userId });
		}
		while (cursor.moveToNext()) {
			MediaMeta meta = new MediaMeta();
			meta.setId(cursor.getString(cursor.getColumnIndex("id")));
			meta.setName(cursor.getString(cursor.getColumnIndex("name")));
			meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
			meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
			meta.setEncryptStatus(cursor.getString(cursor
					.getColumnIndex("encryptStatus")));
			meta.setUploadStatus(cursor.getString(cursor
					.getColumnIndex("uploadStatus")));
			meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
			meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
			meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			meta.setCreationdate(cursor.getString(cursor
					.getColumnIndex("creationdate")));
			meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
			meta.setMediatype(cursor.getString(cursor.getColumnIndex("mediatype")));
			meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
			// flag is read with getInt, so a null column comes back as 0.
			meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			meta.setInnerSharedStatus(cursor.getString(cursor
					.getColumnIndex("innerSharedStatus")));
			meta.setRecycleid(cursor.getString(cursor.getColumnIndex("recycleid")));
			meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
			list.add(meta);
		}
		cursor.close();
		List<MediaMeta> resultList = new ArrayList<MediaMeta>();
		List<MediaMeta> metaFolder_D;
		List<MediaMeta> metaFolder_S;
		List<MediaMeta> metaFolder_P;
		List<MediaMeta> metaPicture;
		List<MediaMeta> metaVideo;
		List<MediaMeta> metaMusic;
		List<MediaMeta> metaFile;
		int size = list.size();
		if (size > 0) {
			metaFolder_D = new ArrayList<MediaMeta>();
			metaFolder_S = new ArrayList<MediaMeta>();
			metaFolder_P = new ArrayList<MediaMeta>();
			metaPicture = new ArrayList<MediaMeta>();
			metaVideo = new ArrayList<MediaMeta>();
			metaMusic = new ArrayList<MediaMeta>();
			metaFile = new ArrayList<MediaMeta>();
			// Worked case: rows folder(ftype S), picture, folder(ftype D), folder(ftype empty),
			// file come out as D folder, S folder, empty-ftype folder, picture, file. Within a
			// bucket the cursor's order is kept.
			for (MediaMeta meta : list) {
				String metaType = meta.getMediatype();
				// mediatype is compared here without regard to case. The other query methods split
				// off folders with an exact, case-sensitive equals.
				if (metaType.equalsIgnoreCase("folder")) {
					if(meta.getFtype() != null && meta.getFtype().equals("D")){
						metaFolder_D.add(meta);
					}else if(meta.getFtype() != null && meta.getFtype().equals("S")){
						metaFolder_S.add(meta);
					}else{
						metaFolder_P.add(meta);
					}
				} else if (metaType.equalsIgnoreCase("picture")) {
					metaPicture.add(meta);
				} else if (metaType.equalsIgnoreCase("video")) {
					metaVideo.add(meta);
				} else if (metaType.equalsIgnoreCase("music")) {
					metaMusic.add(meta);
				} else if (metaType.equalsIgnoreCase("file")) {
					metaFile.add(meta);
				}
			}
			resultList.addAll(metaFolder_D);
			resultList.addAll(metaFolder_S);
			resultList.addAll(metaFolder_P);
			resultList.addAll(metaPicture);
			resultList.addAll(metaVideo);
			resultList.addAll(metaMusic);
			resultList.addAll(metaFile);
			return resultList;
		} else {
			return resultList;
		}
	}

	/**
	 * Builds one ContactBean per device contact. It walks ContactsContract.Contacts and, for each
	 * contact, queries the structured name, phones, emails, postal addresses, organizations and
	 * notes. That is up to six extra provider queries per contact, so the cost grows with the
	 * address book. Each sub-cursor is closed before the next one opens, and a null cursor skips
	 * that part.
	 */
	public List<ContactBean> getLocalContact(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		List<ContactBean> localContacts = new ArrayList<ContactBean>();
		if (cur != null) {
			if (cur.moveToFirst()) {
				// The column indexes are looked up once because every row of the same cursor
				// shares them.
				int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cur
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {
					ContactBean contactBean = new ContactBean();
					String contactId = cur.getString(idColumn);
					contactBean.setId(contactId);
					String disPlayName = cur.getString(displayNameColumn);
					contactBean.setContactName(disPlayName);
					// This queries the Data rows of this contact only, so the name fields come
					// from its first name row.
					Cursor contect = resolver.query(ContactsContract.Data.CONTENT_URI,
							null, ContactsContract.Data.CONTACT_ID + "=?", new String[] { contactId }, ContactsContract.RawContacts.Data.RAW_CONTACT_ID);
					if (contect != null && contect.moveToFirst()){
						do{
							String mimetype = contect
									.getString(contect
											.getColumnIndex(ContactsContract.Data.MIMETYPE));
							// Only the first row with the structured-name item type is used. The
							// break after it skips any later name rows of the same contact.
							if ("vnd.android.cursor.item/name".equals(mimetype)) {//如果是名字
								//前缀
								String prefix = contect.getString(contect.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
								// The comparison with the text null also catches values stored as
								// that literal string. Each name part is set to empty text instead
								// of null or "null".
								if(prefix == null || "null".equals(prefix)){
									prefix = "";
								}
								contactBean.setPrefix(prefix);

								//姓
								String familyName = contect.getString(contect.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
								if(familyName == null || "null".equals(familyName)){
									familyName = "";
								}
								contactBean.setFamilyName(familyName);

								//中间
								String midName = contect.getString(contect.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
								if(midName == null || "null".equals(midName)){
									midName = "";
								}
								contactBean.setMidName(midName);

								//名
								String givenName = contect.getString(contect.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
								if(givenName == null || "null".equals(givenName)){
									givenName = "";
								}
								contactBean.setGivenName(givenName);

								//后缀
								String suffix = contect.getString(contect.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
								if(suffix == null || "null".equals(suffix)){
									suffix = "";
								}
								contactBean.setSuffix(suffix);
								break;// 结束循环
							}
						}while (contect.moveToNext());
					}
					if (contect != null)
						contect.close();
					// HAS_PHONE_NUMBER is read from the contact row. When it is 0 the phone query
					// is skipped entirely.
					int phoneCount = cur
							.getInt(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
					if (phoneCount > 0) {
						// contactId is concatenated into the selection text instead of being bound
						// as an argument, the same as in the email and address queries below.
						Cursor phones = resolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = " + contactId, null, null);
						if (phones != null) {
							if (phones.moveToFirst()) {
								do {
									String phoneNumber = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									String phoneLabel = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
									String phoneType = phones
											.getString(phones
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
									// Number, label and type are passed on unchanged, and the type
									// code is read as a string.
									contactBean.addPhoneNumbers(phoneNumber, phoneLabel, phoneType);
								} while (phones.moveToNext());
							}
							phones.close();
						}
					}
					Cursor emails = resolver
							.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID
											+ " = " + contactId, null, null);
					if (emails != null) {
						if (emails.moveToFirst()){
							do {
								String emailType = emails
										.getString(emails
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
								String emailLabel = emails
										.getString(emails
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
								String emailValue = emails
										.getString(emails
												.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								contactBean.addEmails(emailValue,emailLabel,emailType);
							} while (emails.moveToNext());
						}
						emails.close();
					}
					//获取地址	
					Cursor address = resolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,  	
							null,  	
							ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId,  	
							null,   	
							null);  	
					if( address != null){
						if(address.moveToFirst()){
							do{  	
								String type = address.getString(address  	
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								String street = address.getString(address  	
										.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
								String city = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));

								String region = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));

								String country = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));	
								String postCode = address.getString(address.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
	  	 
								// The text follows the seven-field vCard ADR order, with empty
								// post-office-box and extended fields first. A null part becomes
								// the text null through string concatenation; for example, a
								// missing city gives ;;street;null;region;postcode;country.
								String addressStr = ";;"+street+";"+city+";"+region+";"+postCode+";"+country;
								contactBean.addAddresses(addressStr,type);
							}while(address.moveToNext());
						}
						address.close();
					}

					//获取工作状况
					Cursor organizations = resolver.query(ContactsContract.Data.CONTENT_URI, null,
							ContactsContract.Data.CONTACT_ID + "=?" + " AND "
									+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + "='"
									+ ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
							new String[] { contactId}, null);
					if(organizations != null){
						if(organizations.moveToFirst()){
							do{
								String type = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
								String company = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
								String title = organizations.getString(organizations.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
								contactBean.addCompany(company, title, type);
							}while(organizations.moveToNext());
						}
						organizations.close();	
					}

					//获取备注
					Cursor notes = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Note.NOTE},
							ContactsContract.Data.CONTACT_ID + "=?" + " AND "
									+ ContactsContract.CommonDataKinds.Organization.MIMETYPE + "='"
									+ ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE + "'",
							new String[] { contactId }, null);
					if(notes != null){
						if(notes.moveToFirst()){
							do{
								String noteinfo = notes.getString(notes.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
								contactBean.addNotes(noteinfo);
							}while(notes.moveToNext());
						}
						notes.close();
					}

					localContacts.add(contactBean);
				} while (cur.moveToNext());
			}
			cur.close();
		}
		return localContacts;
	}

	/**
	 * Removes the current user's cantacts row with this id. Rows of other users with the same id
	 * stay.
	 */
	public void deleteBackupContact(String id) {
		String where = "id = ? and userid = ?";
		String[] selectionArgs = { id, AppInitializer.userId };
		dbStore.delete("cantacts", where, selectionArgs);
	}

	/**
	 * Changes only url and localStatus of the current user's row. Nothing is inserted when the id
	 * is absent.
	 */
	public void updateBackupContact(Map<String, String> map) {
			ContentValues values = new ContentValues();
			values.put("url", map.get("url"));
			values.put("localStatus", map.get("localStatus"));
			dbStore.update("cantacts", values, "id = ? and userid = ?",
					new String[] { map.get("id"),
							AppInitializer.userId });
	}

	/**
	 * Filled by getBackupContact with rows whose names fail its naming rules, and read back
	 * through getDeleteContacts. It is cleared at the start of every getBackupContact call, so it
	 * reflects only the latest call and stays empty until the first one.
	 */
	private List<Map<String, String>> deleteContacts = new ArrayList<Map<String, String>>();

	// 获取当前用户的备份通讯录，名称不合规范的记入deleteContacts
	public List<Map<String, String>> getBackupContact(String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		// Clearing first stops names rejected by an earlier call from being reported again.
		deleteContacts.clear();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String selectionNew;
		String[] selectionArgsNew;
		// The caller's selection gets a userid condition, and userId is bound last in both
		// branches. Worked case: args x and y become x, y, userId, which matches a selection whose
		// placeholders end with userid = ?.
		if (selection == null || "".equals(selection)) {
			selectionNew = "userid = ?";
		} else {
			// The caller's text is joined straight onto and userid = ?, so a non-empty selection
			// has to end with a space to form valid SQL.
			selectionNew = selection + "and userid = ?";
		}
		if (selectionArgs == null || selectionArgs.length == 0) {
			selectionArgsNew = new String[] { AppInitializer.userId };
		} else {
			// The new array is one slot longer than the caller's. The loop copies each caller
			// argument and puts userId in the final slot, at index selectionArgs.length.
			selectionArgsNew = new String[selectionArgs.length + 1];
			for (int i = 0; i < selectionArgsNew.length; i++) {
				if (i == selectionArgs.length) {
					selectionArgsNew[i] = AppInitializer.userId;
				} else {
					selectionArgsNew[i] = selectionArgs[i];
				}
			}
		}
		Cursor cursor = dbStore.query("cantacts", null, selectionNew,
				selectionArgsNew, groupBy, having, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", cursor.getString(cursor.getColumnIndex("id")));
				map.put("mediaserverurl",
						cursor.getString(cursor.getColumnIndex("mediaserverurl")));
				map.put("portalurl",
						cursor.getString(cursor.getColumnIndex("portalurl")));
				map.put("deviceid",
						cursor.getString(cursor.getColumnIndex("deviceid")));
				map.put("encryptStatus",
						cursor.getString(cursor.getColumnIndex("encryptStatus")));
				map.put("folderId",
						cursor.getString(cursor.getColumnIndex("folderId")));
				map.put("name", cursor.getString(cursor.getColumnIndex("name")));
				map.put("uploadStatus",
						cursor.getString(cursor.getColumnIndex("uploadStatus")));
				map.put("markStatus",
						cursor.getString(cursor.getColumnIndex("markStatus")));
				map.put("size", cursor.getString(cursor.getColumnIndex("size")));
				map.put("url", cursor.getString(cursor.getColumnIndex("url")));
				map.put("date", cursor.getString(cursor.getColumnIndex("date")));
				// A null serverStatus is reported as H, so the serverStatus key in the returned
				// maps is never null.
				if(cursor.getString(cursor.getColumnIndex("serverStatus")) == null){
					map.put("serverStatus", "H");
				}else{
					map.put("serverStatus",
							cursor.getString(cursor.getColumnIndex("serverStatus")));
				}
				map.put("localStatus",
						cursor.getString(cursor.getColumnIndex("localStatus")));
				list.add(map);
			}
			cursor.close();
		}
		// Names are classified by splitting on -. Two parts go to contactOld. Three parts go to
		// contactNew when the text before the first dot of the third part parses as an integer.
		// Every other shape goes to deleteContacts. Worked case: card-1700-2.txt goes to
		// contactNew, card-1700 to contactOld, and a-b-c-d to deleteContacts.
		List<Map<String, String>> contactOld = new ArrayList<Map<String, String>>();
		List<Map<String, String>> contactNew = new ArrayList<Map<String, String>>();
		for(Map<String, String> map: list){
			// name is trimmed before splitting, so surrounding spaces do not change the part
			// count. name has to be non-null here.
			String[] split_name = map.get("name").trim().split("-");
			if(split_name.length == 2){
				contactOld.add(map);
			}else if(split_name.length == 3){
				try {
					// If the third part has no ".", indexOf returns -1 and substring throws
					// StringIndexOutOfBoundsException, and the entry is recorded in deleteContacts.
					Integer.valueOf(split_name[2].substring(0, split_name[2].indexOf(".")));
					contactNew.add(map);
				} catch (NumberFormatException e) {
					deleteContacts.add(map);
				} catch (StringIndexOutOfBoundsException e) {
					deleteContacts.add(map);
				}
				
			}else{
				deleteContacts.add(map);
			}
		}
		// When any row has the three-part form, only contactNew is returned and the two-part rows
		// are left out. contactOld is returned only when contactNew is empty.
		if(!contactNew.isEmpty()){
			Collections.sort(contactNew, new Comparator<Map<String, String>>() {
				@Override
				public int compare(Map<String, String> lhs, Map<String, String> rhs) {
					long date1 = Long.valueOf(lhs.get("name").split("-")[1]);
					long date2 = Long.valueOf(rhs.get("name").split("-")[1]);
					if(date1 < date2){
						return 1;
					}else{
						return -1;
					}
				}
			});
			return contactNew;
		}
		return contactOld;
	}

	/**
	 * Returns the live list filled by the last getBackupContact call, not a copy. A later
	 * getBackupContact call therefore empties the list the caller is holding.
	 */
	public List<Map<String, String>> getDeleteContacts(){
		return deleteContacts;
	}
	
	/**
	 * Lists the current user's backups in one month. folderId is matched against either the
	 * folderid column or the mediatype column, so the same argument works as a folder id or a type
	 * name. pDate has to be in the year-dash-month form that strftime('%Y-%m') produces. Rows come
	 * newest first, and folders are moved ahead of files while keeping their own date order.
	 */
	public List<MediaMeta> querybackupsByDate(String folderId, String pDate) {

		String sql = "select * from backups where "+
				"(folderid = ? or mediatype=?) and userid = ? "+
				"and strftime('%Y-%m',date)=?" +
				" order by date desc";
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(sql, new String[] { folderId, folderId,
					AppInitializer.userId, String.valueOf(pDate) });
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				// A null markStatus is reported as N, so callers get a value for every row.
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				// addAll at index 0 puts all folders ahead of the files. Both groups keep the
				// cursor's date desc order.
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;

	}

	/**
	 * Lists one day of the current user's backups whose name ends in an extension of the chosen
	 * type. picture, word, video and music each use their own LIKE list; any other type keeps rows
	 * that match none of the listed extensions. An empty folderid searches all folders, and any
	 * other value searches only that folder. pDate has to be in strftime('%Y-%m-%d') form. Folders
	 * come first, as in querybackupsByDate.
	 */
	public List<MediaMeta> querybackupsByDateAndType(String type, String pDate,
			String folderid) {
		String sql = "";
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			if (type.equals("picture")) {
				if ("".equals(folderid)) {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? ) and userid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					// The eighteen patterns are bound in order to the eighteen LIKE placeholders,
					// followed by userid and pDate. Adding a pattern needs a matching placeholder
					// in the SQL text. SQLite's LIKE ignores ASCII case by default, so a name
					// ending in .Jpg also matches.
					cursor = dbStore.query(sql, new String[] { "%.BMP",
							"%.JPG", "%.JPEG", "%.PNG", "%.PCD", "%.PSD",
							"%.DXF", "%.TIFF", "%.PCX", "%.bmp", "%.jpg",
							"%.jpeg", "%.png", "%.pcd", "%.psd", "%.dxf",
							"%.tiff", "%.pcx", AppInitializer.userId,
							String.valueOf(pDate) });
				} else {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? ) and userid = ? and folderid = ? "
							+ "and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.BMP",
							"%.JPG", "%.JPEG", "%.PNG", "%.PCD", "%.PSD",
							"%.DXF", "%.TIFF", "%.PCX", "%.bmp", "%.jpg",
							"%.jpeg", "%.png", "%.pcd", "%.psd", "%.dxf",
							"%.tiff", "%.pcx", AppInitializer.userId, folderid,
							String.valueOf(pDate) });
				}

			} else if (type.equals("word")) {
				if ("".equals(folderid)) {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ?" + "or name like ?)and userid = ? "
							+ "and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					// The word list also pairs eighteen patterns with eighteen placeholders. One
					// pattern reads %ppt without a dot, so it matches any name ending in ppt.
					cursor = dbStore.query(sql, new String[] { "%.DOCX",
							"%.DOC", "%.XLSX", "%.XLS", "%.WPS", "%.PDF",
							"%.PPT", "%.TXT", "%.ODT", "%.docx", "%.doc",
							"%.xlsx", "%.xls", "%.wps", "%.pdf", "%ppt",
							"%.txt", "%.odt", AppInitializer.userId,
							String.valueOf(pDate) });
				} else {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ?" + "or name like ?)and userid = ? and folderid = ?  "
							+ "and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.DOCX",
							"%.DOC", "%.XLSX", "%.XLS", "%.WPS", "%.PDF",
							"%.PPT", "%.TXT", "%.ODT", "%.docx", "%.doc",
							"%.xlsx", "%.xls", "%.wps", "%.pdf", "%ppt",
							"%.txt", "%.odt", AppInitializer.userId, folderid,
							String.valueOf(pDate) });
				}
			} else if (type.equals("video")) {
				if ("".equals(folderid)) {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? ) "
							+ " and userid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					// Thirty video patterns fill thirty placeholders, seven lines of four plus
					// two. The upper-case group includes MP4 and the lower-case group has mkv in
					// that position.
					cursor = dbStore.query(sql, new String[] { "%.RM", "%.RMVB",
							"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4",
							"%.MOV", "%.MTV", "%.DAT", "%.WMV", "%.AVI",
							"%.3GP", "%.AMV", "%.DMV", "%.MP4", "%.rm",
							"%.rmvb", "%.mpeg1", "%.mpeg2", "%.mpeg3",
							"%.mpeg4", "%.mov","%.mtv", "%.dat", "%.wmv",
							"%.avi", "%.3gp", "%.amv", "%.dmv", "%.mkv",
							AppInitializer.userId, String.valueOf(pDate) });
				} else {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? ) "
							+ " and userid = ? and folderid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.RM", "%.RMVB",
							"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4",
							"%.MOV", "%.MTV", "%.DAT", "%.WMV", "%.AVI",
							"%.3GP", "%.AMV", "%.DMV", "%.MP4", "%.rm",
							"%.rmvb", "%.mpeg1", "%.mpeg2", "%.mpeg3",
							"%.mpeg4", "%.mov","%.mtv", "%.dat", "%.wmv",
							"%.avi", "%.3gp", "%.amv", "%.dmv", "%.mkv",
							AppInitializer.userId, folderid, String.valueOf(pDate) });
				}

			} else if (type.equals("music")) {
				if ("".equals(folderid)) {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ ") and userid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					// Music uses sixteen patterns for sixteen placeholders, then userid and pDate,
					// or userid, folderid and pDate in the folder branch.
					cursor = dbStore.query(sql, new String[] { "%.MP3", "%.ASF",
							"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD",
							"%.FLAC", "%.mp3", "%.asf", "%.wma", "%.aac",
							"%.m4a", "%.mav", "%.mod", "%.flac",
							AppInitializer.userId, String.valueOf(pDate) });
				} else {
					sql = "select * from backups where "
							+ "(name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ "or name like ? or name like ? or name like ? or name like ? "
							+ ") and userid = ? and folderid = ? "
							+ "and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.MP3", "%.ASF",
							"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD",
							"%.FLAC", "%.mp3", "%.asf", "%.wma", "%.aac",
							"%.m4a", "%.mav", "%.mod", "%.flac",
							AppInitializer.userId, folderid, String.valueOf(pDate) });
				}

			} else {
				// The fallback branch negates all 82 patterns of the four lists: 18 picture, 18
				// word, 30 video and 16 music, matched by ten lines of eight not like placeholders
				// plus two more. Reordering either the pattern array or the SQL text breaks this
				// pairing.
				if ("".equals(folderid)) {
					sql = "select * from backups where "
							+ "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? "
							+ " ) and userid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.BMP",
							"%.JPG", "%.JPEG", "%.PNG", "%.PCD", "%.PSD",
							"%.DXF", "%.TIFF", "%.PCX", "%.bmp", "%.jpg",
							"%.jpeg", "%.png", "%.pcd", "%.psd", "%.dxf",
							"%.tiff", "%.pcx", "%.DOCX", "%.DOC", "%.XLSX",
							"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
							"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls",
							"%.wps", "%.pdf", "%ppt", "%.txt", "%.odt", "%.RM",
							"%.RMVB", "%.MPEG1", "%.MPEG2", "%.MPEG3",
							"%.MPEG4", "%.MOV", "%.MTV", "%.DAT", "%.WMV",
							"%.AVI", "%.3GP", "%.AMV", "%.DMV", "%.MP4",
							"%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2", "%.mpeg3",
							"%.mpeg4", "%.mov","%.mtv", "%.dat", "%.wmv",
							"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3",
							"%.ASF", "%.WMA", "%.AAC", "%.M4A", "%.MAV",
							"%.MOD", "%.FLAC", "%.mp3", "%.asf", "%.wma",
							"%.aac", "%.mkv", "%.m4a", "%.mav", "%.mod",
							"%.flac", AppInitializer.userId, String.valueOf(pDate) });
				} else {
					sql = "select * from backups where "
							+ "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
							+ "and name not like ? and name not like ? "
							+ " ) and userid = ? and folderid = ? and strftime('%Y-%m-%d',date)=?"
							+ " group by ( id ) order by date desc";
					cursor = dbStore.query(sql, new String[] { "%.BMP",
							"%.JPG", "%.JPEG", "%.PNG", "%.PCD", "%.PSD",
							"%.DXF", "%.TIFF", "%.PCX", "%.bmp", "%.jpg",
							"%.jpeg", "%.png", "%.pcd", "%.psd", "%.dxf",
							"%.tiff", "%.pcx", "%.DOCX", "%.DOC", "%.XLSX",
							"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
							"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls",
							"%.wps", "%.pdf", "%ppt", "%.txt", "%.odt", "%.RM",
							"%.RMVB", "%.MPEG1", "%.MPEG2", "%.MPEG3",
							"%.MPEG4", "%.MOV", "%.MTV", "%.DAT", "%.WMV",
							"%.AVI", "%.3GP", "%.AMV", "%.DMV", "%.MP4",
							"%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2", "%.mpeg3",
							"%.mpeg4", "%.mov", "%.mtv", "%.dat", "%.wmv",
							"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3",
							"%.ASF", "%.WMA", "%.AAC", "%.M4A", "%.MAV",
							"%.MOD", "%.FLAC", "%.mp3", "%.asf", "%.wma",
							"%.aac", "%.mkv", "%.m4a", "%.mav", "%.mod",
							"%.flac", AppInitializer.userId, folderid, String.valueOf(pDate) });
				}
			}
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				// mediatype has to be non-null for every returned row. Folders are split off by an
				// exact, case-sensitive match on folder.
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Counts the current user's backups whose name matches the LIKE pattern by stepping through
	 * the cursor, since only the name column is fetched. The caller supplies any % wildcards.
	 */
	public int querybackupsByName(String name) {
		String where = "name like ? and userid = ?";
		String[] selectionArgs = new String[] { name, AppInitializer.userId };
		String[] columns = new String[] { "name" };
		Cursor cursor = null;
		int size = 0;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				size++;
			}
			return size;
		} catch (IllegalStateException e) {
			// If the cursor throws IllegalStateException, size becomes the first nextInt of a
			// Random seeded with 100. With that fixed seed the value is the same on every such
			// call, and it is what the method returns.
			Random ra = new Random(100);
			size = ra.nextInt();
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return size;
	}

	/**
	 * Month listing for synced media: picture reads synpictures and video reads synvideos. It
	 * returns the current user's rows in that year-month, newest first, with folders moved ahead.
	 * Unlike querybackupsByDate, folderId only chooses the table.
	 */
	public List<MediaMeta> querySynByDate(String folderId, String pDate) {
		String sql = "";
		if (folderId.equals("picture")) {
			sql = "select * from " + SYNPICS + " where userid = ? and strftime('%Y-%m',date)=?" +
					" order by date desc";
		} else if (folderId.equals("video")) {
			sql = "select * from " + SYNVIDEOS + " where userid = ? and strftime('%Y-%m',date)=?" +
					" order by date desc";
		}
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(sql, new String[] { AppInitializer.userId, String.valueOf(pDate) });
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Looks up one backup by id for the current user. If several rows share the id, each
	 * overwrites the same MediaMeta, so the last row wins. If none match, an empty MediaMeta is
	 * returned instead of null, so callers have to check its fields, not the reference.
	 */
	public MediaMeta queryOnebackups(String id) {
		MediaMeta meta = new MediaMeta();
		String where = "id = ? and userid = ?";
		String[] selectionArgs = new String[] { id, AppInitializer.userId };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, null, where, selectionArgs,
					null, null, null);
			while (cursor.moveToNext()) {
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getName().equals("通讯录.cards")) {
					
				}
			}
			return meta;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return meta;
	}

	/**
	 * Shortcut with no name filter and no ORDER BY.
	 */
	public List<MediaMeta> querybackups(String folderId) {
		return querybackups(folderId, null, null);
	}

	/**
	 * Lists a folder's direct children for the current user, with an optional substring search on
	 * name and an optional raw ORDER BY text. Each row also carries fileCount, the number of
	 * backups rows of any user whose folderid equals that row's id.
	 */
	public List<MediaMeta> querybackups(String folderId, String pSearch,
			String pOrder) {
		String params = "";
		String[] selectionArgs = new String[] { folderId, AppInitializer.userId };
		if (pSearch != null && pSearch.length() > 0) {
			params = " and name like ?";
			// The search term is wrapped as %term%, so abc matches xabcy. A third bound argument
			// is added only in this case, matching the extra placeholder in params.
			selectionArgs = new String[] { folderId, AppInitializer.userId, "%" + pSearch + "%" };
		}
		String order = "";
		if (pOrder != null && pOrder.length() > 0) {
			// pOrder is appended as SQL text, not bound, so it has to be a valid ordering clause
			// such as date desc.
			order = " order by " + pOrder;
		}
		// The alias a lets the subquery compare each candidate child's folderid with the outer
		// row's id.
		String sql = "select *,(select count(0) from backups where folderid=a.id) as fileCount from backups as a where folderid = ? and userid = ?" + params + order;
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(sql, selectionArgs);
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				meta.setFileCount(cursor.getInt(cursor.getColumnIndex("fileCount")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				// Changes shared state. While AppInitializer.folderId is still null, the first row
				// named AppInitializer.username sets it to that row's id, and that row is shown
				// under AppInitializer.deviceName. Once folderId is set, later calls skip this.
				if (AppInitializer.folderId == null) {
					String tempName = meta.getName();
					if (tempName != null
							&& tempName.equals(AppInitializer.username)) {
						AppInitializer.folderId = meta.getId();
						meta.setName(AppInitializer.deviceName);
					}
				}
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Returns one summary row per month for the current user's backups of the given mediatype,
	 * newest month first. date becomes the year-month text of the newest row in that month. Each
	 * max() is computed on its own, so the id, name, url and other fields of one summary can come
	 * from different rows; the result serves as a month header, not as a real backup.
	 */
	public List<MediaMeta> querybackupsGroupByDate(String folderId) {

		String sql = "select * from backups where "+
				"(folderid = ? or mediatype='"+folderId+"') and userid = ?";
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		// Every column is wrapped in max() because the query groups by month. The aliases keep the
		// column names that the mapping code reads.
		String[] columns = { "max(id) as id", "max(name) as name",
				"strftime('%Y-%m',max(date)) as date", "max(size) as size",
				"max(encryptStatus) as encryptStatus",
				"max(uploadStatus) as uploadStatus", "max(folderid) as folderid",
				"max(deviceid) as deviceid", "max(url) as url",
				"max(creationdate) as creationdate", "max(path) as path",
				"max(mediatype) as mediatype", "max(viewurl) as viewurl",
				"max(flag) as flag", "max(innerSharedStatus) as innerSharedStatus",
				"max(recycleid) as recycleid",
				"max(markStatus) as markStatus",
				"max(ftype) as ftype" };
		String where = "mediatype = ? and userid = ?";
		String[] selectionArgs = new String[] { folderId, AppInitializer.userId };
		// Grouping by the year-month of date gives one row for each month that has at least one
		// matching backup.
		String groupBy = "strftime('%Y-%m',date)";
		String orderBy = "date desc";
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					groupBy, null, orderBy);
			int count = cursor.getCount();
			System.out.println(count);
			while (cursor.moveToNext()) {
				String tempName = cursor.getString(cursor.getColumnIndex("name"));
				String tempDate = cursor.getString(cursor.getColumnIndex("date"));
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(tempName);
				meta.setDate(tempDate);
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Per-day summaries of the current user's backups of one extension type, newest day first. It
	 * uses the same pattern lists as querybackupsByDateAndType, with an optional folder filter.
	 * Folder summaries are collected in preList, but only non-folder summaries with a non-null
	 * date reach the returned list.
	 */
	public List<MediaMeta> querybackupsGroupByDateAndType(String type,
			String folderId) {
		String where = "";
		String[] selectionArgs = null;
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		String[] columns = { "max(id) as id", "max(name) as name",
				"strftime('%Y-%m-%d',max(date)) as date", "max(size) as size",
				"max(encryptStatus) as encryptStatus",
				"max(uploadStatus) as uploadStatus", "max(folderid) as folderid",
				"max(deviceid) as deviceid", "max(url) as url",
				"max(creationdate) as creationdate", "max(path) as path",
				"max(mediatype) as mediatype", "max(viewurl) as viewurl",
				"max(flag) as flag", "max(innerSharedStatus) as innerSharedStatus",
				"max(recycleid) as recycleid",
				"max(markStatus) as markStatus",
				"max(ftype) as ftype"};
		// Each branch sets where and selectionArgs as a pair. The placeholder count in where has
		// to match the array length minus the userid and folderid slots.
		if (type.equals("picture")) {// 照片
			if ("".equals(folderId)) {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", AppInitializer.userId };
			} else {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ? and folderid = ? ";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", AppInitializer.userId,
						folderId };
			}
		} else if (type.equals("word")) {// 文档
			if ("".equals(folderId)) {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ?" + "or name like ?) and userid = ?";
				selectionArgs = new String[] { "%.DOCX", "%.DOC", "%.XLSX",
						"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT", "%.ODT",
						"%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps", "%.pdf",
						"%ppt", "%.txt", "%.odt", AppInitializer.userId };
			} else {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ?" + "or name like ?) and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.DOCX", "%.DOC", "%.XLSX",
						"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT", "%.ODT",
						"%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps", "%.pdf",
						"%ppt", "%.txt", "%.odt", AppInitializer.userId,
						folderId };
			}
		} else if (type.equals("video")) {// 视频
			if ("".equals(folderId)) {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ?";
				selectionArgs = new String[] { "%.RM", "%.RMVB", "%.MPEG1",
						"%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV", "%.MTV",
						"%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV", "%.DMV",
						"%.MP4", "%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2",
						"%.mpeg3", "%.mpeg4", "%.mkv", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv",
						AppInitializer.userId };
			} else {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.RM", "%.RMVB", "%.MPEG1",
						"%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV", "%.MTV",
						"%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV", "%.DMV",
						"%.MP4", "%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2",
						"%.mpeg3", "%.mpeg4", "%.mkv", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv",
						AppInitializer.userId, folderId };
			}
		} else if (type.equals("music")) {// 音乐
			if ("".equals(folderId)) {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ ") and userid = ?";
				selectionArgs = new String[] { "%.MP3", "%.ASF", "%.WMA",
						"%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC", "%.mp3",
						"%.asf", "%.wma", "%.aac", "%.m4a", "%.mav", "%.mod",
						"%.flac", AppInitializer.userId };
			} else {
				where = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ ") and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.MP3", "%.ASF", "%.WMA",
						"%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC", "%.mp3",
						"%.asf", "%.wma", "%.aac", "%.m4a", "%.mav", "%.mod",
						"%.flac", AppInitializer.userId, folderId };
			}
		} else {// 其他
			if ("".equals(folderId)) {
				where = "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? "
						+ " )and userid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", "%.DOCX", "%.DOC",
						"%.XLSX", "%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
						"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps",
						"%.pdf", "%ppt", "%.txt", "%.odt", "%.RM", "%.RMVB",
						"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV",
						"%.MTV", "%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV",
						"%.DMV", "%.MP4", "%.rm", "%.rmvb", "%.mpeg1",
						"%.mpeg2", "%.mpeg3", "%.mpeg4", "%.mov", "%.mtv","%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3", "%.ASF",
						"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC",
						"%.mp3", "%.asf", "%.wma", "%.aac", "%.mkv","%.m4a", "%.mav",
						"%.mod", "%.flac", AppInitializer.userId };
			} else {
				where = "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? "
						+ " )and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", "%.DOCX", "%.DOC",
						"%.XLSX", "%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
						"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps",
						"%.pdf", "%ppt", "%.txt", "%.odt", "%.RM", "%.RMVB",
						"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV",
						"%.MTV", "%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV",
						"%.DMV", "%.MP4", "%.rm", "%.rmvb", "%.mpeg1",
						"%.mpeg2", "%.mpeg3", "%.mpeg4", "%.mov", "%.mtv","%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3", "%.ASF",
						"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC",
						"%.mp3", "%.asf", "%.wma", "%.aac", "%.mkv","%.m4a", "%.mav",
						"%.mod", "%.flac", AppInitializer.userId, folderId };
			}
		}

		// Grouping on the day string gives one summary per calendar day, and date holds the day of
		// the latest row in that group.
		String groupBy = "strftime('%Y-%m-%d',date)";
		String orderBy = "date desc";
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					groupBy, null, orderBy);
			// A null cursor or an empty result returns the empty list before any row mapping.
			if (cursor == null) {
				return list;
			}
			int count = cursor.getCount();
			if (count == 0) {
				return list;
			}
			while (cursor.moveToNext()) {
				String tempName = cursor.getString(cursor.getColumnIndex("name"));
				String tempDate = cursor.getString(cursor.getColumnIndex("date"));
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(tempName);
				meta.setDate(tempDate);
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					// A null date gives a null day string, and such summaries are left out.
					if (meta.getDate() != null) {
						list.add(meta);
					}
				}
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Month summaries for synced pictures or videos: picture and video choose the table, and only
	 * userid filters the rows. As in querybackupsGroupByDate, each aggregate is an independent
	 * max(). Folder summaries are moved to the front.
	 */
	public List<MediaMeta> querySynGroupByDate(String folderId) {
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		String[] columns = { "max(id) as id", "max(name) as name",
				"strftime('%Y-%m',max(date)) as date", "max(size) as size",
				"max(encryptStatus) as encryptStatus",
				"max(uploadStatus) as uploadStatus", "max(folderid) as folderid",
				"max(deviceid) as deviceid", "max(url) as url",
				"max(creationdate) as creationdate", "max(path) as path",
				"max(mediatype) as mediatype", "max(viewurl) as viewurl",
				"max(flag) as flag", "max(innerSharedStatus) as innerSharedStatus",
				"max(recycleid) as recycleid",
				"max(markStatus) as markStatus",
				"max(ftype) as ftype" };
		String where = "userid = ?";
		String[] selectionArgs = new String[] { AppInitializer.userId };
		String groupBy = "strftime('%Y-%m',date)";
		String orderBy = "date desc";
		Cursor cursor = null;
		try {
			if (folderId.equals("picture")) {
				cursor = dbStore.query(SYNPICS, columns, where, selectionArgs,
						groupBy, null, orderBy);
			} else if (folderId.equals("video")) {
				cursor = dbStore.query(SYNVIDEOS, columns, where, selectionArgs,
						groupBy, null, orderBy);
			}

			while (cursor.moveToNext()) {
				String tempName = cursor.getString(cursor.getColumnIndex("name"));
				String tempDate = cursor.getString(cursor.getColumnIndex("date"));
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(tempName);
				meta.setDate(tempDate);
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			int size = preList.size();
			if (size > 0) {
				list.addAll(0, preList);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Filtered listing from backups for the current user. The recognised keys are folderid,
	 * mediatype, name, date and order, and each non-empty value adds an AND condition with a bound
	 * argument. The result lists D folders, S folders and other folders, then the entry named
	 * 通讯录.cards if present, then files.
	 */
	public List<MediaMeta> querybackups(Map<String, String> params) {
		// 选择条件
		String folderid = null;
		String mediatype = null;
		String name = null;
		String date = null;
		String order = null;

		// A null map leaves every filter unset and order null, so no ORDER BY is applied. Any
		// non-null map defaults order to date desc.
		if (params != null) {
			if (params.containsKey("folderid")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("folderid"))) {
					folderid = params.get("folderid");
				} else {
					// A folderid key with an empty value becomes -1 instead of being dropped, so
					// the listing is limited to rows whose folderid is -1.
					folderid = "-1";
				}
			}
			if (params.containsKey("mediatype")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("mediatype"))) {
					mediatype = params.get("mediatype");
				}
			}
			if (params.containsKey("name")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("name"))) {
					name = params.get("name");
				}
			}
			if (params.containsKey("date")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("date"))) {
					date = params.get("date");
					Log.d("query=====>>>>>", date);
				}
			}
			if (params.containsKey("order")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("order"))) {
					order = params.get("order");
				} else {
					order = "date desc";
				}
			} else {
				order = "date desc";
			}
		}
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		MediaMeta contactMeta = null;
		// 用户当前folder中查询
		StringBuffer where = new StringBuffer("userid = ? ");
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(AppInitializer.userId);
		if (!WoCloudUtils.isNullOrEmpty(folderid)) {
			where.append(" and folderid = ? ");
			paramsList.add(folderid);
		}
		if (!WoCloudUtils.isNullOrEmpty(mediatype)) {
			where.append(" and mediatype = ? ");
			paramsList.add(mediatype);
		}
		if (!WoCloudUtils.isNullOrEmpty(name)) {
			where.append(" and name like ? ");
			// name is used in LIKE exactly as given, so callers add % for partial matches.
			paramsList.add(name);
		}
		if (!WoCloudUtils.isNullOrEmpty(date)) {
			where.append(" and date = ? ");
			// date is compared for equality with the whole stored text, not as a prefix.
			paramsList.add(date);
		}
		String[] selectionArgs = paramsList.toArray(new String[0]);
		// Grouping by id returns one row per backup id. order goes into the ORDER BY unchanged.
		String groupBy = "id";
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, null, where.toString(),
					selectionArgs, groupBy, null, order, null);
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				// formatData keeps only the day part: a date stored as yyyy-MM-dd HH:mm:ss is
				// parsed and reformatted as yyyy-MM-dd. Text in any other layout throws
				// ParseException, which is printed and leaves formatData unset.
				String tempDate = cursor.getString(cursor.getColumnIndex("date"));
				if (tempDate != null) {
					SimpleDateFormat sdf;
					try {
						sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date newDate = sdf.parse(tempDate);
					 	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
						 meta.setFormatData(sdf1.format(newDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				// The entry named 通讯录.cards is kept apart from both lists. If several rows have
				// that name, the last one is kept. getName has to be non-null.
				if (meta.getName().equals("通讯录.cards")) {
					contactMeta = meta;
				} else {
					if (meta.getMediatype() != null && meta.getMediatype().equals("folder")) {
						preList.add(meta);
					} else {
						list.add(meta);
					}
				}
			}
			int size = preList.size();
			if (size > 0) {
				List<MediaMeta> metaFolder_D = new ArrayList<MediaMeta>();
				List<MediaMeta> metaFolder_S = new ArrayList<MediaMeta>();
				List<MediaMeta> metaFolder_P = new ArrayList<MediaMeta>();
				for(MediaMeta meta : preList){
					if(meta.getFtype() != null && meta.getFtype().equals("D")){
						metaFolder_D.add(meta);
					}else if(meta.getFtype() != null && meta.getFtype().equals("S")){
						metaFolder_S.add(meta);
					}else{
						metaFolder_P.add(meta);
					}
				}
				// The three loops insert at indexes from 0 upward in turn, putting D folders, then
				// S folders, then the rest in front of the files. Worked case: D1, S1 and P1 with
				// files f1 and f2 give D1, S1, P1, f1, f2.
				for(int i=0 ;i < metaFolder_D.size();i++){
					list.add(i, metaFolder_D.get(i));
				}
				for(int i=metaFolder_D.size() ;i < metaFolder_D.size() + metaFolder_S.size();i++){
					list.add(i, metaFolder_S.get(i-metaFolder_D.size()));
				}
				for(int i= metaFolder_D.size() + metaFolder_S.size() ;i < metaFolder_D.size() + metaFolder_S.size() + metaFolder_P.size();i++){
					list.add(i, metaFolder_P.get(i-(metaFolder_D.size() + metaFolder_S.size())));
				}
			}
			if (contactMeta != null) {
				// size is the folder count, so the contacts entry lands right after the last
				// folder. With three folders it goes to index 3, ahead of the first file.
				list.add(size, contactMeta);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Lists the current user's backups for one category across all dates. picture, word, video,
	 * music and other use the extension lists, and collect returns rows whose markStatus is Y. Any
	 * other type leaves selection empty and the arguments null, so no condition is applied. Rows
	 * come newest first, one per id. Folders go to preList, which is not part of the result.
	 */
	public List<MediaMeta> querybackupsAndType(String type, String folderId) {
		String selection = "";
		String[] selectionArgs = null;
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		if (type.equals("picture")) {// 照片
			if ("".equals(folderId)) {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", AppInitializer.userId };
			} else {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", AppInitializer.userId,
						folderId };
			}
		} else if (type.equals("word")) {// 文档
			if ("".equals(folderId)) {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ?" + "or name like ?) and userid = ?";
				selectionArgs = new String[] { "%.DOCX", "%.DOC", "%.XLSX",
						"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT", "%.ODT",
						"%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps", "%.pdf",
						"%ppt", "%.txt", "%.odt", AppInitializer.userId };
			} else {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ?" + "or name like ?) and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.DOCX", "%.DOC", "%.XLSX",
						"%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT", "%.ODT",
						"%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps", "%.pdf",
						"%ppt", "%.txt", "%.odt", AppInitializer.userId,
						folderId };
			}
		} else if (type.equals("video")) {// 视频
			if ("".equals(folderId)) {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ?";
				selectionArgs = new String[] { "%.RM", "%.RMVB", "%.MPEG1",
						"%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV", "%.MTV",
						"%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV", "%.DMV",
						"%.MP4", "%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2",
						"%.mpeg3", "%.mpeg4", "%.mkv", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv",
						AppInitializer.userId };
			} else {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? ) and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.RM", "%.RMVB", "%.MPEG1",
						"%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV", "%.MTV",
						"%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV", "%.DMV",
						"%.MP4", "%.rm", "%.rmvb", "%.mpeg1", "%.mpeg2",
						"%.mpeg3", "%.mpeg4", "%.mkv", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv",
						AppInitializer.userId, folderId };
			}
		} else if (type.equals("music")) {// 音乐
			if ("".equals(folderId)) {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ ") and userid = ?";
				selectionArgs = new String[] { "%.MP3", "%.ASF", "%.WMA",
						"%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC", "%.mp3",
						"%.asf", "%.wma", "%.aac", "%.m4a", "%.mav", "%.mod",
						"%.flac", AppInitializer.userId };
			} else {
				selection = "(name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ "or name like ? or name like ? or name like ? or name like ? "
						+ ") and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.MP3", "%.ASF", "%.WMA",
						"%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC", "%.mp3",
						"%.asf", "%.wma", "%.aac", "%.m4a", "%.mav", "%.mod",
						"%.flac", AppInitializer.userId, folderId };
			}
		} else if (type.equals("other")) {// 其他
			if ("".equals(folderId)) {
				selection = "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? "
						+ " )and userid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", "%.DOCX", "%.DOC",
						"%.XLSX", "%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
						"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps",
						"%.pdf", "%ppt", "%.txt", "%.odt", "%.RM", "%.RMVB",
						"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV",
						"%.MTV", "%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV",
						"%.DMV", "%.MP4", "%.rm", "%.rmvb", "%.mpeg1",
						"%.mpeg2", "%.mpeg3", "%.mpeg4", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3", "%.ASF",
						"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC",
						"%.mp3", "%.asf", "%.wma", "%.aac", "%.mkv","%.m4a", "%.mav",
						"%.mod", "%.flac", AppInitializer.userId };
			} else {
				selection = "(name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? and name not like ? "
						+ "and name not like ? and name not like ? "
						+ ")and userid = ? and folderid = ?";
				selectionArgs = new String[] { "%.BMP", "%.JPG", "%.JPEG",
						"%.PNG", "%.PCD", "%.PSD", "%.DXF", "%.TIFF", "%.PCX",
						"%.bmp", "%.jpg", "%.jpeg", "%.png", "%.pcd", "%.psd",
						"%.dxf", "%.tiff", "%.pcx", "%.DOCX", "%.DOC",
						"%.XLSX", "%.XLS", "%.WPS", "%.PDF", "%.PPT", "%.TXT",
						"%.ODT", "%.docx", "%.doc", "%.xlsx", "%.xls", "%.wps",
						"%.pdf", "%ppt", "%.txt", "%.odt", "%.RM", "%.RMVB",
						"%.MPEG1", "%.MPEG2", "%.MPEG3", "%.MPEG4", "%.MOV",
						"%.MTV", "%.DAT", "%.WMV", "%.AVI", "%.3GP", "%.AMV",
						"%.DMV", "%.MP4", "%.rm", "%.rmvb", "%.mpeg1",
						"%.mpeg2", "%.mpeg3", "%.mpeg4", "%.mov","%.mtv", "%.dat", "%.wmv",
						"%.avi", "%.3gp", "%.amv", "%.dmv", "%.MP3", "%.ASF",
						"%.WMA", "%.AAC", "%.M4A", "%.MAV", "%.MOD", "%.FLAC",
						"%.mp3", "%.asf", "%.wma", "%.aac", "%.mkv","%.m4a", "%.mav",
						"%.mod", "%.flac", AppInitializer.userId, folderId };
			}
		} else if (type.equals("collect")) {
			// collect ignores folderId and matches by the mark flag alone.
			selection = "markStatus = ? and userid = ?";
			selectionArgs = new String[] { "Y", AppInitializer.userId };
		}

		String groupBy = "id";
		String orderBy = "date desc";
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, null, selection, selectionArgs,
					groupBy, null, orderBy);
			int count = cursor.getCount();
			System.out.println(count);
			while (cursor.moveToNext()) {
				String tempName = cursor.getString(cursor.getColumnIndex("name"));
				String tempDate = cursor.getString(cursor.getColumnIndex("date"));
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(tempName);
				meta.setDate(tempDate);
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getMediatype().equals("folder")) {
					preList.add(meta);
				} else {
					list.add(meta);
				}
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Filtered listing from synpictures or synvideos, chosen by type. It uses the same folderid,
	 * mediatype, name and date keys as querybackups(Map), but with no ordering, no grouping and no
	 * ftype split. Folders come first in cursor order, then the 通讯录.cards entry, then files.
	 */
	public List<MediaMeta> querySyns(Map<String, String> params, String type) {
		// 选择条件
		String folderid = null;
		String mediatype = null;
		String name = null;
		String date = null;

		// A null or empty map adds only the userid condition.
		if (params == null || params.size() == 0) {
		} else {
			if (params.containsKey("folderid")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("folderid"))) {
					folderid = params.get("folderid");
				} else {
					folderid = "-1";
				}
			}
			if (params.containsKey("mediatype")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("mediatype"))) {
					mediatype = params.get("mediatype");
				}
			}
			if (params.containsKey("name")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("name"))) {
					name = params.get("name");
				}
			}
			if (params.containsKey("date")) {
				if (!WoCloudUtils.isNullOrEmpty(params.get("date"))) {
					date = params.get("date");
				}
			}
		}
		List<MediaMeta> preList = new ArrayList<MediaMeta>();
		MediaMeta contactMeta = null;
		// 用户当前folder中查询
		StringBuffer where = new StringBuffer("userid = ? ");
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(AppInitializer.userId);
		if (!WoCloudUtils.isNullOrEmpty(folderid)) {
			where.append(" and folderid = ? ");
			paramsList.add(folderid);
		}
		if (!WoCloudUtils.isNullOrEmpty(mediatype)) {
			where.append(" and mediatype = ? ");
			paramsList.add(mediatype);
		}
		if (!WoCloudUtils.isNullOrEmpty(name)) {
			where.append(" and name like ? ");
			paramsList.add(name);
		}
		if (!WoCloudUtils.isNullOrEmpty(date)) {
			where.append(" and date = ? ");
			paramsList.add(date);
		}
		String[] selectionArgs = paramsList.toArray(new String[0]);
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			if (type.equals("picture")) {
				cursor = dbStore.query(SYNPICS, null, where.toString(),
						selectionArgs, null, null, null);
			} else if (type.equals("video")) {
				cursor = dbStore.query(SYNVIDEOS, null, where.toString(),
						selectionArgs, null, null, null);
			}
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
				if (meta.getName().equals("通讯录.cards")) {
					contactMeta = meta;
				} else {
					if (meta.getMediatype() != null && meta.getMediatype().equals("folder")) {
						preList.add(meta);
					} else {
						list.add(meta);
					}
				}
			}
			int size = preList.size();
			if (size > 0) {
				// Inserting the preList items at indexes 0 to size-1 keeps the folders in cursor
				// order ahead of all files, and contactMeta then goes to index size.
				for (int i = 0; i < size; i++) {
					list.add(i, preList.get(i));
				}
			}
			if (contactMeta != null) {
				list.add(size, contactMeta);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Finds a backup by exact name for the current user. It returns null when nothing matches;
	 * with several matches, the last row read is returned.
	 */
	public MediaMeta getMeta(String name) {
		MediaMeta meta = null;
		String where = "name = ? and userid = ?";
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, null, where, new String[] {
					name, AppInitializer.userId }, null, null, null);
			while (cursor.moveToNext()) {
				meta = new MediaMeta();
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor
						.getColumnIndex("encryptStatus")));
				meta.setUploadStatus(cursor.getString(cursor
						.getColumnIndex("uploadStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setDeviceid(cursor.getString(cursor.getColumnIndex("deviceid")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setCreationdate(cursor.getString(cursor
						.getColumnIndex("creationdate")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setMediatype(cursor.getString(cursor
						.getColumnIndex("mediatype")));
				meta.setViewurl(cursor.getString(cursor.getColumnIndex("viewurl")));
				meta.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
				meta.setInnerSharedStatus(cursor.getString(cursor
						.getColumnIndex("innerSharedStatus")));
				meta.setRecycleid(cursor.getString(cursor
						.getColumnIndex("recycleid")));
				if (cursor.getString(cursor.getColumnIndex("markStatus")) == null){
					meta.setMarkStatus("N");
				}else{
					meta.setMarkStatus(cursor.getString(cursor.getColumnIndex("markStatus")));
				}
				meta.setFtype(cursor.getString(cursor.getColumnIndex("ftype")));
			}
			return meta;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return meta;
	}

	/**
	 * Returns the path of the first backups row with this id, or null when none matches or the
	 * path is null. No userid condition applies.
	 */
	public String getFilePath(String id) {
		String path = null;
		String sql = "select path from " + BACKUP_TABLE + " where id = ?";
		Cursor cursor = null;
		try {
			cursor = dbStore.query(sql, new String[] { id });
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return path;
	}

	/**
	 * Same lookup against the synced table chosen by type. Only picture and video choose a table.
	 */
	public String getSynFilePath(String id, String type) {
		String path = null;
		Cursor cursor = null;
		try {
			if (type.equals("picture")) {
				String sql = "select path from " + SYNPICS + " where id = ?";
				cursor = dbStore.query(sql, new String[] { id });
			} else if (type.equals("video")) {
				String sql = "select path from " + SYNVIDEOS + " where id = ?";
				cursor = dbStore.query(sql, new String[] { id });
			}
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return path;
	}

	/**
	 * Only folder rows are touched; a file with the same id keeps its values. Just name and date
	 * change.
	 */
	public void updateFolder(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		String where = "id = ? and mediatype = ? and userid = ?";
		String[] selectionArgs = new String[] { meta.getId(), "folder",
				AppInitializer.userId };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Renames any backup of the current user by id, without checking mediatype.
	 */
	public void rename(String id, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		String where = "id = ? and userid = ?";
		String[] selectionArgs = new String[] { id, AppInitializer.userId };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);

	}

	/**
	 * Moves the backup to another folder by rewriting folderid. theId becomes text through + ""
	 * because bind arguments are strings. No userid condition is applied.
	 */
	public void move(String pFolderId, int theId) {

		ContentValues values = new ContentValues();
		values.put("folderid", pFolderId);
		String where = "id = (?)";
		String[] selectionArgs = new String[] { theId + "" };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);

	}

	/**
	 * Despite the name, it returns true when the name is free and false when a clash is found. A
	 * null name counts as free. Folders are checked only against other folders, and other types
	 * against any row. A non-null folderid limits the check to that folder. mediatype has to be
	 * non-null whenever name is non-null.
	 */
	public boolean isExitsName(String name, String mediatype, String folderid) {
		if (name == null) {
			return true;
		}
		String where;
		String[] selectionArgs;
		String[] columns = new String[] { "id" };
		if (mediatype.equals("folder")) {
			if (folderid != null){
				where = "name = ? and mediatype = ? and folderid = ? and userid = ?";
				selectionArgs = new String[] { name, mediatype, folderid,
						AppInitializer.userId };
			} else {
				where = "name = ? and mediatype = ? and userid = ?";
				selectionArgs = new String[] { name, mediatype,
						AppInitializer.userId };
			}
			
		} else {
			if(folderid != null){
				where = "name = ? and folderid = ? and userid = ?";
				selectionArgs = new String[] { name, folderid,
						AppInitializer.userId };
			} else {
				where = "name = ? and userid = ?";
				selectionArgs = new String[] { name, AppInitializer.userId };
			}
			
		}
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				// The value read is the first match's id column as a long. Only a value above zero
				// returns false.
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Returns the id of a folder with this name whose folderid is -1, or null. No userid condition
	 * is applied, so the first match of any user is returned.
	 */
	public String getFolderId(String name) {
		String id = null;
		String where = "name = ? and mediatype = ? and folderid = ?";
		String[] columns = new String[] { "id" };
		String[] selectionArgs = new String[] { name, "folder", "-1" };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				id = cursor.getString(0);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return id;
	}

	/**
	 * Returns the name of the folder row with this id, or null. This lookup is not scoped to the
	 * user.
	 */
	public String getFolderName(String folderId) {
		String folderName = null;
		String where = "mediatype = ? and id = ?";
		String[] columns = new String[] { "name" };
		String[] selectionArgs = new String[] { "folder", folderId };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				folderName = cursor.getString(0);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return folderName;
	}

	/**
	 * Overwrites the listed fields of the current user's backup with this id. path, flag,
	 * innerSharedStatus and recycleid are not part of the update and keep their stored values.
	 */
	public void updateBackup(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("uploadStatus", meta.getUploadStatus());
		values.put("folderid", meta.getFolderId());
		values.put("deviceid", meta.getDeviceid());
		values.put("creationdate", meta.getCreationdate());
		values.put("mediatype", meta.getMediatype());
		values.put("url", meta.getUrl());
		values.put("viewurl", meta.getViewurl());
		values.put("markStatus", meta.getMarkStatus());
		// A null ftype is stored as empty text, as in insertBackup.
		if (meta.getFtype() == null){
			values.put("ftype", "");
		}else{
			values.put("ftype", meta.getFtype());
		}
		String where = "id = ? and userid = ?";
		String[] selectionArgs = new String[] { meta.getId(),
				AppInitializer.userId };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Same field set as updateBackup without ftype, applied to synpictures or synvideos by type
	 * and matched by id alone.
	 */
	public void updateSyn(MediaMeta meta, String type) {
		ContentValues values = new ContentValues();
		values.put("name", meta.getName());
		values.put("date", meta.getDate());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("uploadStatus", meta.getUploadStatus());
		values.put("folderid", meta.getFolderId());
		values.put("deviceid", meta.getDeviceid());
		values.put("creationdate", meta.getCreationdate());
		values.put("mediatype", meta.getMediatype());
		values.put("url", meta.getUrl());
		values.put("viewurl", meta.getViewurl());
		values.put("markStatus", meta.getMarkStatus());
		String where = "id = ?";
		String[] selectionArgs = new String[] { meta.getId() };
		if (type.equals("picture")) {
			dbStore.update(SYNPICS, values, where, selectionArgs);
		} else if (type.equals("video")) {
			dbStore.update(SYNVIDEOS, values, where, selectionArgs);
		}

	}

	// 更新数据库中存储文件的url
	public void updateBackupUrl(MediaMeta meta) {
		// Matched by id only, so every row with this id gets the new url, whatever its user.
		ContentValues values = new ContentValues();
		values.put("url", meta.getUrl());
		String where = "id = ?";
		String[] selectionArgs = new String[] { meta.getId() };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Task rows are addressed by _id, which queryTasks stores in MediaMeta's index.
	 * meta.getIndex() has to come from a task read back from tasks.
	 */
	public void upadateTaskUrl(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("url", meta.getUrl());
		String where = "_id = ?";
		String[] selectionArgs = new String[] { meta.getIndex() };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}

	// 备份文件files移到回收站，folderId变为-2
	public void removeToRecycle(String id) {
		// Moving to the recycle bin only rewrites folderid. The row stays, and reads that filter
		// on the old folderid no longer list it.
		ContentValues values = new ContentValues();
		values.put("folderid", "-2");
		String where = "id = ?";
		String[] selectionArgs = new String[] { id };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Stores the recycle id that deleteRecyle and isExitsRecycle look up later.
	 */
	public void updateRecycleId(String id, String recycleId) {
		ContentValues values = new ContentValues();
		values.put("recycleid", recycleId);
		String where = "id = ?";
		String[] selectionArgs = new String[] { id };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	// 删除文件夹
	public void deleteFolder(String id) {
		// The mediatype condition keeps a non-folder row with the same id from being removed. Rows
		// whose folderid points at this folder are not deleted.
		String where = "id = ? and mediatype = ? and userid = ?";
		String[] selectionArgs = new String[] { id, "folder",
				AppInitializer.userId };
		dbStore.delete(BACKUP_TABLE, where, selectionArgs);
	}

	// 删除备份文件
	public void deleteBackup(String id) {
		// Deletes every row of the current user with this id, folder or file.
		String where = "id = ? and userid = ?";
		String[] selectionArgs = new String[] { id, AppInitializer.userId };
		dbStore.delete(BACKUP_TABLE, where, selectionArgs);
	}

	// 删除同步picture或者video文件
	public void deleteSyn(String id, String type) {
		// Only picture and video select a table; any other type deletes nothing.
		String where = "id = ?";
		String[] selectionArgs = new String[] { id };
		if (type.equals("picture")) {
			dbStore.delete(SYNPICS, where, selectionArgs);
		} else if (type.equals("video")) {
			dbStore.delete(SYNVIDEOS, where, selectionArgs);
		}
	}

	// 按回收站ID删除备份文件
	public void deleteRecyle(String recycleid) {
		// Removes all rows that carry this recycle id, across users.
		String where = "recycleid = ?";
		String[] selectionArgs = new String[] { recycleid };
		dbStore.delete(BACKUP_TABLE, where, selectionArgs);
	}

	/**
	 * Returns false when the first row with this recycle id has an id above zero. It returns true
	 * otherwise, including when the query throws IllegalStateException.
	 */
	public boolean isExitsRecycle(String recycleId) {
		String[] columns = new String[] { "id" };
		String where = "recycleid = ?";
		String[] selectionArgs = new String[] { recycleId };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Returns false if any matching row exists and true if none does. Folders are matched only as
	 * folders; other types are matched by id alone. Both are scoped to the current user.
	 */
	public boolean isExitsBackups(String id, String mediatype) {
		String[] columns = new String[] { "id" };
		String where;
		String[] selectionArgs;
		if (mediatype.equals("folder")) {
			where = "id = ? and mediatype = ? and userid = ?";
			selectionArgs = new String[] { id, mediatype, AppInitializer.userId };
		} else {
			where = "id = ? and userid = ?";
			selectionArgs = new String[] { id, AppInitializer.userId };
		}
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				return false;
			} 
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Returns false when the first matching row's id reads above zero. mediatype both shapes the
	 * condition and chooses the table: picture queries synpictures and video queries synvideos.
	 */
	public boolean isExitsSyn(String id, String mediatype) {
		String where;
		String[] selectionArgs;
		String[] columns = new String[] { "id" };
		if (mediatype.equals("folder")) {
			where = "id = ? and mediatype = ?";
			selectionArgs = new String[] { id, mediatype };
		} else {
			where = "id = ?";
			selectionArgs = new String[] { id };
		}
		Cursor cursor = null;
		try {
			if (mediatype.equals("picture")) {
				cursor = dbStore.query(SYNPICS, columns, where, selectionArgs,
						null, null, null);
			} else if (mediatype.equals("video")) {
				cursor = dbStore.query(SYNVIDEOS, columns, where, selectionArgs,
						null, null, null);
			}
			
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Checks whether any backups row lists this id as its folderid. It returns false when such a
	 * child has an id above zero, and true for an empty folder.
	 */
	public boolean isExitsMedia(String id) {
		String where = "folderid = ?";
		String[] columns = new String[] { "id" };
		String[] selectionArgs = new String[] { id };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(BACKUP_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Saves the local path and sets flag to 302 in the same update, so the two values change
	 * together.
	 */
	public void updataPath(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("path", meta.getPath());
		values.put("flag", 302);
		String where = "id = ?";
		String[] selectionArgs = new String[] { meta.getId() };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Sets only path, for every row with this id.
	 */
	public void updataBackupPath(String _id, String path) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		String where = "id = ?";
		String[] selectionArgs = new String[] { _id };
		dbStore.update(BACKUP_TABLE, values, where, selectionArgs);
	}

	/**
	 * Adds a tasks row from a MediaMeta and returns the new row id from dbStore.insert as text.
	 * creationdate is always the current time in yyyy-MM-dd HH:mm:ss, and the meta's own
	 * creationdate is ignored. isshow is stored as the text true or false.
	 */
	public String insertTask(MediaMeta meta) {
		if(App.ISDEUG)Log.i("taskdb","insertTask  meta.meta.getDone()-------------" + meta.getDone());
		ContentValues values = new ContentValues();
		values.put("id", meta.getId());
		values.put("name", meta.getName());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("folderid", meta.getFolderId());
		values.put("contenttype", meta.getContenttype());
		values.put("creationdate", WoCloudUtils.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
		values.put("modificationdate", meta.getModificationdate());
		values.put("position", meta.getPosition());
		values.put("type", meta.getTaskType());
		values.put("action", meta.getAction());
		values.put("path", meta.getPath());
		values.put("url", meta.getUrl());
		values.put("done", meta.getDone());
		values.put("encrypt", meta.getEncrypt());
		values.put("friendjson", meta.getFriendIdJson());
		values.put("groupjson", meta.getGroupIdJson());
		values.put("message", meta.getMessage());
		values.put("mediatype", meta.getMediatype());
		values.put("pausetype", meta.getPausetype());
		values.put("taskStatus", meta.getTaskStatus());
		values.put("download_data_type",meta.getDownload_data_type());
		values.put("isshow", String.valueOf(meta.isIsShow()));
		values.put("userid", AppInitializer.userId);
		long id = dbStore.insert(TASK_TABLE, null, values);
		Log.i("taskdb","insertTask id = " + id);
		return String.valueOf(id);
	}
	
	// 解压任务：id由原id、路径和名称拼接而成
	public String insertDecompressTask(MediaMeta meta) {
		// Unlike insertTask, creationdate is taken from the meta, not from the clock.
		ContentValues values = new ContentValues();
		// Worked case: id a1, path /x/ and name f.zip give a1/x/f.zip.
		values.put("id", meta.getId() + meta.getPath() + meta.getName());
		values.put("name", meta.getName());
		values.put("size", meta.getSize());
		values.put("encryptStatus", meta.getEncryptStatus());
		values.put("folderid", meta.getFolderId());
		values.put("contenttype", meta.getContenttype());
		values.put("creationdate", meta.getCreationdate());
		values.put("modificationdate", meta.getModificationdate());
		values.put("position", meta.getPosition());
		values.put("type", meta.getTaskType());
		values.put("action", meta.getAction());
		values.put("path", meta.getPath());
		values.put("url", meta.getUrl());
		values.put("done", meta.getDone());
		values.put("encrypt", meta.getEncrypt());
		values.put("friendjson", meta.getFriendIdJson());
		values.put("groupjson", meta.getGroupIdJson());
		values.put("message", meta.getMessage());
		values.put("mediatype", meta.getMediatype());
		values.put("pausetype", meta.getPausetype());
		values.put("isshow", String.valueOf(meta.isIsShow()));
		// SQLite matches column names without regard to case, so Download_data_type is the same
		// column that insertTask writes as download_data_type. This method stores it and
		// taskStatus as text.
		values.put("Download_data_type", String.valueOf(meta.getDownload_data_type()));
		values.put("taskStatus", String.valueOf(meta.getTaskStatus()));
		values.put("userid", AppInitializer.userId);
		long id = dbStore.insert(TASK_TABLE, null, values);
		return String.valueOf(id);
	}

	/**
	 * Lists the current user's tasks, narrowed by any of the keys path, done, type, isshow,
	 * folderid, mediatype and action whose value is non-null. Each row's _id is kept as the
	 * MediaMeta index, the handle that the task update and delete methods take.
	 */
	public List<MediaMeta> queryTasks(Map<String, String> params) {
		
		String[] columns = new String[]{"_id", "id", "name", "size", "encryptStatus", "folderid", "contenttype",
		                                "creationdate", "modificationdate", "position", "type", "action", "path", "url", "done", "encrypt", "mediatype", "friendjson", "groupjson", "message", "pausetype", "userid", "taskStatus","download_data_type"};
		StringBuffer where = new StringBuffer("userid = ? ");
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(AppInitializer.userId);
		if (params != null && params.size() != 0) {
			if(params.get("path")!=null){
				where.append("and path = ?");
				paramsList.add(params.get("path"));
			}
			if (params.get("done") != null) {
				where.append("and done = ?");
				paramsList.add(params.get("done"));
			}
			if (params.get("type") != null) {
				where.append("and type = ?");
				paramsList.add(params.get("type"));
			}
			// isshow is stored as true or false text, so the filter value has to be the same text.
			if (params.get("isshow") != null) {
				where.append("and isshow = ?");
				paramsList.add(params.get("isshow"));
			}
			if (params.get("folderid") != null) {
				where.append("and folderid = ?");
				paramsList.add(params.get("folderid"));
			}
			if (params.get("mediatype") != null) {
				where.append("and mediatype = ?");
				paramsList.add(params.get("mediatype"));
			}
			if (params.get("action") != null) {
				where.append("and action = ?");
				paramsList.add(params.get("action"));
			}
		}
		String[] selectionArgs = paramsList.toArray(new String[0]);
		List<MediaMeta> list = new ArrayList<MediaMeta>();
		Cursor cursor = null;
		try {
			// Sorting by creationdate text gives time order, newest first, because insertTask and
			// updataTask write it as zero-padded yyyy-MM-dd HH:mm:ss.
			cursor = dbStore.query(TASK_TABLE, columns, where.toString(), selectionArgs, null, null, "creationdate desc");
			if(App.ISDEUG)Log.i("taskdb","queryTasks cursor.getCount()----" + cursor.getCount());
			while (cursor.moveToNext()) {
				MediaMeta meta = new MediaMeta();
				meta.setIndex(cursor.getString(cursor.getColumnIndex("_id")));
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor.getColumnIndex("encryptStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setCreationdate(cursor.getString(cursor.getColumnIndex("creationdate")));
				meta.setModificationdate(cursor.getString(cursor.getColumnIndex("modificationdate")));
				meta.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
				meta.setTaskType(cursor.getInt(cursor.getColumnIndex("type")));
				meta.setAction(cursor.getInt(cursor.getColumnIndex("action")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setEncrypt(cursor.getString(cursor.getColumnIndex("encrypt")));
				meta.setFriendIdJson(cursor.getString(cursor.getColumnIndex("friendjson")));
				meta.setGroupIdJson(cursor.getString(cursor.getColumnIndex("groupjson")));
				meta.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				meta.setMediatype(cursor.getString(cursor.getColumnIndex("mediatype")));
				meta.setPausetype(cursor.getInt(cursor.getColumnIndex("pausetype")));
				int taskStatusIndex = cursor.getColumnIndex("taskStatus");
				int download_data_type=cursor.getColumnIndex("download_data_type");
				// The fallbacks P and 0 apply when the column lookup returns -1.
				if (taskStatusIndex >= 0) {
					meta.setTaskStatus(cursor.getString(taskStatusIndex));
				} else {
					meta.setTaskStatus("P");
				}
				if (download_data_type >= 0) {
					meta.setDownload_data_type(cursor.getInt(download_data_type));
				} else {
					meta.setDownload_data_type(0);
				}
				list.add(meta);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		if(App.ISDEUG)Log.i("taskdb","queryTasks list.size()----" + list.size());
		return list;
	}

	/**
	 * Finds a task of any user by id whose done value is 301. With several matches the last one
	 * read is returned; with none, the result is null.
	 */
	public MediaMeta queryTasks(String guid) {
		MediaMeta meta = null;
		Cursor cursor = null;
		try {
			cursor = dbStore.query(TASK_TABLE, null, "id=  ? and done = ?", new String[] { guid, String.valueOf(301)}, null, null, null);
			while (cursor.moveToNext()) {
				meta = new MediaMeta();
				meta.setIndex(cursor.getString(cursor.getColumnIndex("_id")));
				meta.setId(cursor.getString(cursor.getColumnIndex("id")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setEncryptStatus(cursor.getString(cursor.getColumnIndex("encryptStatus")));
				meta.setFolderId(cursor.getString(cursor.getColumnIndex("folderid")));
				meta.setCreationdate(cursor.getString(cursor.getColumnIndex("creationdate")));
				meta.setModificationdate(cursor.getString(cursor.getColumnIndex("modificationdate")));
				meta.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
				meta.setTaskType(cursor.getInt(cursor.getColumnIndex("type")));
				meta.setAction(cursor.getInt(cursor.getColumnIndex("action")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setEncrypt(cursor.getString(cursor.getColumnIndex("encrypt")));
				meta.setFriendIdJson(cursor.getString(cursor.getColumnIndex("friendjson")));
				meta.setGroupIdJson(cursor.getString(cursor.getColumnIndex("groupjson")));
				meta.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				meta.setMediatype(cursor.getString(cursor.getColumnIndex("mediatype")));
				meta.setPausetype(cursor.getInt(cursor.getColumnIndex("pausetype")));
				meta.setDownload_data_type(cursor.getInt(cursor.getColumnIndex("Download_data_type")));
				meta.setTaskStatus(cursor.getString(cursor.getColumnIndex("taskStatus")));
			}
			return meta;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return meta;
	}

	/**
	 * Writes pausetype for one task of the current user, addressed by _id. queryTaskPauseType
	 * reads it back.
	 */
	public void updatePauseType(int pausetype, String index) {
		ContentValues values = new ContentValues();
		values.put("pausetype", pausetype);
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { index, AppInitializer.userId };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}

	/**
	 * Returns the id column of the current user's task with this _id, or null when absent.
	 */
	public String queryTaskId(String index) {
		String id = null;
		String[] columns = new String[] { "id" };
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { index, AppInitializer.userId };

		Cursor cursor = null;
		try {
			cursor = dbStore.query(TASK_TABLE, columns,
					where.toString(), selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				id = cursor.getString(cursor.getColumnIndex("id"));
			}
			return id;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return id;
	}

	/**
	 * Returns the stored pausetype for a task _id, or 0 when index is null, the row is missing, or
	 * the query throws IllegalStateException.
	 */
	public int queryTaskPauseType(String index) {
		int pauseType = 0;
		if (index == null) {
			return pauseType;
		}
		String[] columns = new String[] { "pausetype" };
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { index, AppInitializer.userId };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(TASK_TABLE, columns,
					where.toString(), selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				pauseType = cursor.getInt(cursor.getColumnIndex("pausetype"));
			}
			return pauseType;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return pauseType;
	}

	/**
	 * Sets path, done to 302 and creationdate to now in one update. The new timestamp moves the
	 * task to the top of queryTasks' newest-first order.
	 */
	public void updataTask(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("path", meta.getPath());
		values.put("done", 302);
		values.put("creationdate", WoCloudUtils.dateToStr(new Date(), "yyyy-MM-dd HH:mm:ss"));
		String where = "_id = ?";
		String[] selectionArgs = new String[] { meta.getIndex() };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}
/**
 * isShow is written as true or false text, the same form insertTask uses and queryTasks filters
 * on.
 */
public void updataTaskShow(MediaMeta meta, boolean isShow) {
		
		ContentValues values = new ContentValues();
		values.put("isshow", String.valueOf(isShow));
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { meta.getIndex(), AppInitializer.userId };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}
	
	/**
	 * Writes the given int into download_data_type for this task of the current user.
	 */
	public void updataTask_downwifistat(MediaMeta meta, int down_wifi_stat) {
		
		ContentValues values = new ContentValues();
		values.put("download_data_type", down_wifi_stat);
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { meta.getIndex(), AppInitializer.userId };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}
	
	/**
	 * Copies meta's id into the current user's task row found by its _id.
	 */
	public void saveMeidaId(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("id", meta.getId());
		String where = "_id = ? and userid = ?";
		String[] selectionArgs = new String[] { meta.getIndex(), AppInitializer.userId };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}

	/**
	 * Matched by _id alone, without a userid condition.
	 */
	public void savePosition(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("position", meta.getPosition());
		String where = "_id = ?";
		String[] selectionArgs = new String[] { meta.getIndex() };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}

	/**
	 * Removes one task by its local _id.
	 */
	public void deleteTask(String index) {
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] { index };
		dbStore.delete(TASK_TABLE, whereClause, whereArgs);
	}
	
	/**
	 * Changes only the encrypt column of the task found by _id.
	 */
	public void updateEncrypt(MediaMeta meta) {
		ContentValues values = new ContentValues();
		values.put("encrypt", meta.getEncrypt());
		String where = "_id = ?";
		String[] selectionArgs = new String[] { meta.getIndex() };
		dbStore.update(TASK_TABLE, values, where, selectionArgs);
	}

	/**
	 * Adds a messages row keyed by msgid without checking for a duplicate; isExitsMessage can be
	 * called first.
	 */
	public void insertMessage(MessageBean messageBean) {
		ContentValues values = new ContentValues();
		values.put("msgid", messageBean.getId());
		values.put("fromsource", messageBean.getFromsource());
		values.put("type", messageBean.getType());
		values.put("content", messageBean.getContent());
		values.put("date", messageBean.getDate());
		values.put("opstatus", messageBean.getOpStatus());
		values.put("categore", messageBean.getCategore());
		values.put("viewstatus", messageBean.getViewStatus());
		values.put("userid", AppInitializer.userId);
		dbStore.insert(MESSAGE_TABLE, null, values);
	}
	
	/**
	 * Rewrites the content and status fields of every row with this msgid. date and userid keep
	 * their stored values.
	 */
	public void updateMessage(MessageBean messageBean){
		String where = "msgid = ?";
		String[] whereArgs = new String[] { messageBean.getId()};
		ContentValues values = new ContentValues();
		values.put("msgid", messageBean.getId());
		values.put("fromsource", messageBean.getFromsource());
		values.put("type", messageBean.getType());
		values.put("content", messageBean.getContent());
		values.put("opstatus", messageBean.getOpStatus());
		values.put("categore", messageBean.getCategore());
		values.put("viewstatus", messageBean.getViewStatus());
		dbStore.update(MESSAGE_TABLE, values, where, whereArgs);
	}

	/**
	 * Marks the message as viewed by setting viewstatus to Y, for every row with this msgid.
	 */
	public void updateViewStatus(String msgid) {
		String where = "msgid = ?";
		String[] whereArgs = new String[] { msgid };
		ContentValues values = new ContentValues();
		values.put("viewstatus", "Y");
		dbStore.update(MESSAGE_TABLE, values, where, whereArgs);
	}
	
	/**
	 * Changes taskStatus of the task found by _id.
	 */
	public void updatetaskStatus(String index,String status) {
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] { index };
		ContentValues values = new ContentValues();
		values.put("taskStatus", status);
		dbStore.update(TASK_TABLE, values, whereClause, whereArgs);
	}

	/**
	 * Returns false when the first row with this msgid has an _id above zero, and true when none
	 * is found.
	 */
	public boolean isExitsMessage(String msgid) {
		String[] columns = new String[] { "_id" };
		String where = "msgid = ?";
		String[] selectionArgs = new String[] { msgid };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(MESSAGE_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Sets opstatus on every row with this msgid.
	 */
	public void updateOpstatus(String msgid, String opStatus) {
		String where = "msgid = ?";
		String[] whereArgs = new String[] { msgid };
		ContentValues values = new ContentValues();
		values.put("opstatus", opStatus);
		dbStore.update(MESSAGE_TABLE, values, where, whereArgs);
	}

	/**
	 * Removes messages by msgid, for every user.
	 */
	public void deleteMessage(String id) {
		String whereClause = "msgid = ?";
		String[] whereArgs = new String[] { id };
		dbStore.delete(MESSAGE_TABLE, whereClause, whereArgs);
	}

	/**
	 * Lists the current user's messages, highest _id first, which is the most recent insert first.
	 * It can be narrowed to one type; values from the map are cast to String.
	 */
	public List<MessageBean> getMessage(Map<String, Object> params) {
		String[] columns = new String[] { "_id", "msgid", "fromsource", "type",
				"content", "date", "opstatus", "categore", "viewstatus",
				"userid" };
		StringBuffer where = new StringBuffer("userid = ? ");
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(AppInitializer.userId);
		if (params != null && params.size() != 0) {
			if (params.get("type") != null) {
				where.append("and type = ?");
				paramsList.add((String) params.get("type"));
			}
		}
		String[] selectionArgs = paramsList.toArray(new String[0]);
		List<MessageBean> list = new ArrayList<MessageBean>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(MESSAGE_TABLE, columns, where.toString(),
					selectionArgs, null, null, "_id desc");
			while (cursor.moveToNext()) {
				MessageBean bean = new MessageBean();
				bean.setId(cursor.getString(cursor.getColumnIndex("msgid")));
				bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
				bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
				bean.setFromsource(cursor.getString(cursor.getColumnIndex("fromsource")));
				bean.setOpStatus(cursor.getString(cursor.getColumnIndex("opstatus")));
				bean.setCategore(cursor.getInt(cursor.getColumnIndex("categore")));
				bean.setType(cursor.getString(cursor.getColumnIndex("type")));
				bean.setViewStatus(cursor.getString(cursor.getColumnIndex("viewstatus")));
				list.add(bean);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}
	
	//根据发送者查询消息的ID
	public List<String> getMessageIDByFormSource(String pFormSource) {
		// The leading 1=1 lets the condition start with And. Rows of every user are searched.
		// String.valueOf turns a null argument into the text null, which is then compared as a
		// literal.
		String _Condition = " And fromsource = ?;";
		String _SQLText = "Select msgid From messages Where 1=1 " + _Condition;
		List<String> _MsgIdList = new ArrayList<String>();
		Cursor _Cursor = null;
		try {
			_Cursor = dbStore.query(_SQLText, new String[] { String.valueOf(pFormSource) });
			while (_Cursor.moveToNext()) {
				String _MsgId = _Cursor.getString(_Cursor.getColumnIndex("msgid"));
				_MsgIdList.add(_MsgId);
			}
			return _MsgIdList;
		} catch (IllegalStateException e) {
			if (_Cursor != null) {
				_Cursor.close();
			}
		} finally {
			if (_Cursor != null) {
				_Cursor.close();
				_Cursor = null;
			}
		}
		return _MsgIdList;
	}

	/**
	 * Deletes only this sender's messages whose categore is 20, bound as text.
	 */
	public void deleteMessageByFormAndCategore(String fromsource){
		String whereClause = "fromsource = ? and categore = ?";
		String[] whereArgs = new String[] { fromsource, String.valueOf(20) };
		dbStore.delete(MESSAGE_TABLE, whereClause, whereArgs);
	}

	/**
	 * Stores a share built from the message and its MediaMeta, so getMeta has to be non-null. The
	 * sender goes into the friend column, and the new row id is returned.
	 */
	public long insertShare(MessageBean message) {
		ContentValues values = new ContentValues();
		values.put("msgid", message.getId());
		values.put("mediaid", message.getMeta().getId());
		values.put("name", message.getMeta().getName());
		values.put("size", message.getMeta().getSize());
		values.put("uploadStatus", message.getMeta().getUploadStatus());
		values.put("date", message.getMeta().getDate());
		values.put("url", message.getMeta().getUrl());
		values.put("action", message.getMeta().getAction());
		values.put("friend", message.getFromsource());
		values.put("path", message.getMeta().getPath());
		values.put("message", message.getMeta().getMessage());
		values.put("userid", AppInitializer.userId);
		return dbStore.insert(SHARES_TABLE, null, values);
	}

	/**
	 * Updates path on every share with this media id.
	 */
	public void saveShareFilePath(MediaMeta meta) {
		String where = "mediaid = ?";
		String[] whereArgs = new String[] { meta.getId() };
		ContentValues values = new ContentValues();
		values.put("path", meta.getPath());
		dbStore.update(SHARES_TABLE, values, where, whereArgs);
	}

	/**
	 * Returns false when a share with this media id has an _id above zero, true otherwise.
	 */
	public boolean isExitsShareFile(String mediaid) {
		String[] columns = new String[] { "_id" };
		String where = "mediaid = ?";
		String[] selectionArgs = new String[] { mediaid };
		Cursor cursor = null;
		try {
			cursor = dbStore.query(SHARES_TABLE, columns, where, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				long count = cursor.getLong(0);
				cursor.close();
				if (count > 0) {
					return false;
				}
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return true;
	}

	/**
	 * Lists the current user's shares, newest date first, optionally filtered by action and by a
	 * LIKE name pattern that carries its own wildcards. Each row becomes a MessageBean wrapping a
	 * MediaMeta whose index holds the share _id, the key that deleteShare takes.
	 */
	public List<MessageBean> queryShare(Map<String, Object> params) {
		String[] columns = new String[] { "_id", "msgid", "mediaid", "name",
				"size", "uploadStatus", "date", "url", "action", "friend",
				"path", "userid" };
		StringBuffer where = new StringBuffer("userid = ? ");
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(AppInitializer.userId);
		if (params != null && params.size() != 0) {
			if (params.get("action") != null) {
				where.append("and action = ?");
				paramsList.add((String) params.get("action"));
			}
			if (params.get("name") != null) {
				where.append("and name like ?");
				paramsList.add((String) params.get("name"));
			}
		}
		String[] selectionArgs = paramsList.toArray(new String[0]);
		List<MessageBean> list = new ArrayList<MessageBean>();
		Cursor cursor = null;
		try {
			cursor = dbStore.query(SHARES_TABLE, columns, where.toString(),
					selectionArgs, null, null, "date desc");
			while (cursor.moveToNext()) {
				MessageBean bean = new MessageBean();
				MediaMeta meta = new MediaMeta();
				bean.setId(cursor.getString(cursor.getColumnIndex("msgid")));
				bean.setFromsource(cursor.getString(cursor.getColumnIndex("friend")));
				meta.setIndex(cursor.getString(cursor.getColumnIndex("_id")));
				meta.setId(cursor.getString(cursor.getColumnIndex("mediaid")));
				meta.setName(cursor.getString(cursor.getColumnIndex("name")));
				meta.setSize(cursor.getString(cursor.getColumnIndex("size")));
				meta.setUploadStatus(cursor.getString(cursor.getColumnIndex("uploadStatus")));
				meta.setDate(cursor.getString(cursor.getColumnIndex("date")));
				meta.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				meta.setAction(cursor.getInt(cursor.getColumnIndex("action")));
				meta.setPath(cursor.getString(cursor.getColumnIndex("path")));
				bean.setFromsource(cursor.getString(cursor.getColumnIndex("friend")));
				bean.setMeta(meta);
				list.add(bean);
			}
			return list;
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return list;
	}

	/**
	 * Deletes one share by its local _id, as found in the index of queryShare's MediaMeta.
	 */
	public void deleteShare(String index) {
		String whereClause = "_id = ?";
		String[] whereArgs = new String[] { index };
		dbStore.delete(SHARES_TABLE, whereClause, whereArgs);
	}

	/**
	 * Clears the caller's list and refills it with every group except GRPID -1, ordered by GRPID,
	 * each with its member count. The same list object is returned.
	 */
	public List<GroupBean> getGroup(List<GroupBean> list) {
		list.clear();
		Cursor grpCursor = null;
		try {
			grpCursor = contentResolver.query(
					FriendProvider.Group.CONTENT_URI, null, "GRPID <> '-1'",
					null, "GRPID");

			// For each group, a second provider query counts FrdGrp rows with that GRPID. The
			// cursor is opened and closed inside the loop.
			while (grpCursor.moveToNext()) {
				String grpId = grpCursor.getString(grpCursor
						.getColumnIndex("GRPID"));
				String grpName = grpCursor.getString(grpCursor
						.getColumnIndex("NAME"));
				GroupBean group = new GroupBean(grpId, grpName);
				Cursor memberCountCursor = contentResolver.query(
						FriendProvider.FrdGrp.CONTENT_URI, null, "GRPID = ?",
						new String[] { grpId }, null);
				group.setMemberCount(memberCountCursor.getCount());
				memberCountCursor.close();
				list.add(group);
			}
			return list;
		} catch (IllegalStateException e) {
			if (grpCursor != null) {
				grpCursor.close();
			}
		} finally {
			if (grpCursor != null) {
				grpCursor.close();
				grpCursor = null;
			}
		}
		return list;
	}

	/**
	 * Clears the caller's list and refills it with one FriendBean per row of the friend provider,
	 * in the provider's order. The same list object is returned.
	 */
	public List<FriendBean> getFriend(List<FriendBean> list) {
		list.clear();
		Cursor frdCursor = null;
		try {
			frdCursor = contentResolver.query(FriendProvider.Friend.CONTENT_URI,
					null, null, null, null);

			while (frdCursor.moveToNext()) {

				String frdid = frdCursor.getString(frdCursor
						.getColumnIndex("FRDID"));
				String frdName = frdCursor.getString(frdCursor
						.getColumnIndex("NAME"));
				String nick = frdCursor.getString(frdCursor
						.getColumnIndex("NICK"));
				String alias = frdCursor.getString(frdCursor
						.getColumnIndex("ALIAS"));
				String pinyin = frdCursor.getString(frdCursor
						.getColumnIndex("PINYIN"));
				String email = frdCursor.getString(frdCursor
						.getColumnIndex("EMAIL"));
				String mobile = frdCursor.getString(frdCursor
						.getColumnIndex("MOBILE"));
				String city = frdCursor.getString(frdCursor
						.getColumnIndex("CITY"));
				// province is read from the PROVINCE column.
				String province = frdCursor.getString(frdCursor
						.getColumnIndex("PROVINCE"));
				String orgId = frdCursor.getString(frdCursor
						.getColumnIndex("ORGID"));
				FriendBean frd = new FriendBean();
				frd.setFrdId(frdid);
				frd.setFrdName(frdName);
				frd.setNick(nick);
				frd.setAlias(alias);
				frd.setPinyin(pinyin);
				frd.setEmail(email);
				frd.setMobile(mobile);
				frd.setCity(city);
				frd.setProvince(province);
				frd.setOrgId(orgId);
				list.add(frd);
			}
			return list;
		} catch (IllegalStateException e) {
			if (frdCursor != null) {
				frdCursor.close();
			}
		} finally {
			if (frdCursor != null) {
				frdCursor.close();
				frdCursor = null;
			}
		}
		return list;
	}

	/**
	 * Reads conversation threads from the mms-sms provider with simple=true and keeps those whose
	 * value in the sixth column is 0. Columns are read by position, so the mapping follows the
	 * provider's column order. Each thread triggers a further SMS query through getContactName.
	 */
	public List<SmsThreadBean> querySmsThread() {
		List<SmsThreadBean> listData = new ArrayList<SmsThreadBean>();
		Uri MMSSMS_FULL_CONVERSATION_URI = Uri.parse("content://mms-sms/conversations");
		Uri CONVERSATION_URI = MMSSMS_FULL_CONVERSATION_URI.buildUpon().appendQueryParameter("simple", "true").build();
		Cursor smsCursor = null;
		try {
			smsCursor = contentResolver.query(CONVERSATION_URI, null, null, null, null);

			while (smsCursor.moveToNext()) {
				String id = smsCursor.getString(0);
				long date = smsCursor.getLong(1);
				String msgCount = smsCursor.getString(2);

				String recipIDs = smsCursor.getString(3);
				String snippet = smsCursor.getString(4);
				long snippetCS = smsCursor.getLong(5);
				smsCursor.getLong(6);
				smsCursor.getLong(7);
				smsCursor.getLong(8);

				SmsThreadBean bean = new SmsThreadBean();
				bean.setThread_id(id);
				bean.setBody(snippet);
				// The thread date is taken as epoch milliseconds and formatted as yyyy-MM-dd
				// HH:mm:ss in the default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(date));
				bean.setDate(time);
				bean.setMsgCount(msgCount);
				getAddress(recipIDs);
				String contactName = getContactName(id);
				bean.setContactName(contactName);

				if (snippetCS == 0) {
					listData.add(bean);
				}
			}
			return listData;
		} catch (IllegalStateException e) {
			if (smsCursor != null) {
				smsCursor.close();
			}
		} finally {
			if (smsCursor != null) {
				smsCursor.close();
				smsCursor = null;
			}
		}
		return listData;
	}

	// 获得短信的发送人地址 recip
	public String getAddress(String recipIDs) {
		// Looks up the canonical-addresses row whose _id equals recipIDs and returns its second
		// column, or null when none matches.
		String address = null;
		Uri canonicalAddressUri = Uri.parse("content://mms-sms/canonical-addresses");
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(canonicalAddressUri, null, "_id = ?",
					new String[] { recipIDs }, null);

			if (cursor != null && cursor.moveToFirst()) {
				address = cursor.getString(1);
			}
		} catch (IllegalStateException e) {
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return address;
	}

	// 获取联系人名字（取会话中第一条短信的地址）
	public String getContactName(String id) {
		String name;
		// querySmsMessageById returns messages oldest first, so the name is the address of the
		// thread's first message. When none is found, the fixed fallback text is returned.
		List<SmsBean> smsList = querySmsMessageById(id);
		if (smsList.size() == 0 || smsList == null) {
			name = "获取失败";
		} else {
			SmsBean bean = smsList.get(0);
			name = bean.getAddress();
		}
		return name;
	}

	// 获取短信
	public List<SmsBean> querySmsMessageById(String thread_id) {
		List<SmsBean> sList = new ArrayList<SmsBean>();
		Cursor smsmsgCursor = null;
		try {
			smsmsgCursor = contentResolver.query(Uri.parse("content://sms"), null, "thread_id = ?", new String[] { thread_id }, "date asc");

			while (smsmsgCursor.moveToNext()) {
				SmsBean sBean = new SmsBean();
				sBean.setId(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("_id")));
				sBean.setThread_id(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("thread_id")));
				sBean.setDate(smsmsgCursor.getLong(smsmsgCursor.getColumnIndex("date")));
				sBean.setRead(smsmsgCursor.getInt(smsmsgCursor.getColumnIndex("read")));
				sBean.setType(smsmsgCursor.getInt(smsmsgCursor.getColumnIndex("type")));
				sBean.setBody(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("body")));
				sBean.setAddress(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("address")));
				sBean.setContact_id(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("person")));
				sList.add(sBean);

			}
			return sList;
		} catch (IllegalStateException e) {
			if (smsmsgCursor != null) {
				smsmsgCursor.close();
			}
		} finally {
			if (smsmsgCursor != null) {
				smsmsgCursor.close();
				smsmsgCursor = null;
			}
		}
		return sList;
	}

	/**
	 * Reads all SMS messages on the device, in the provider's default order, into SmsBeans with
	 * the same fields as querySmsMessageById.
	 */
	public List<SmsBean> querySmsMessage() {
		List<SmsBean> sList = new ArrayList<SmsBean>();
		Cursor smsmsgCursor = null;
		try {
			smsmsgCursor = contentResolver.query(Uri.parse("content://sms"), null, null, null, null);

			while (smsmsgCursor.moveToNext()) {
				SmsBean sBean = new SmsBean();
				sBean.setId(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("_id")));
				sBean.setThread_id(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("thread_id")));
				sBean.setDate(smsmsgCursor.getLong(smsmsgCursor.getColumnIndex("date")));
				sBean.setRead(smsmsgCursor.getInt(smsmsgCursor.getColumnIndex("read")));
				sBean.setType(smsmsgCursor.getInt(smsmsgCursor.getColumnIndex("type")));
				sBean.setBody(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("body")));
				sBean.setAddress(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("address")));
				sBean.setContact_id(smsmsgCursor.getString(smsmsgCursor.getColumnIndex("person")));
				sList.add(sBean);

			}
			return sList;
		} catch (IllegalStateException e) {
			if (smsmsgCursor != null) {
				smsmsgCursor.close();
			}
		} finally {
			if (smsmsgCursor != null) {
				smsmsgCursor.close();
				smsmsgCursor = null;
			}
		}
		return sList;
	}
}

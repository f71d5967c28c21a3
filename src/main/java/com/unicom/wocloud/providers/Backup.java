/*
 * Holds the constants for the backup content provider: its authority, the backups and update URIs,
 * the column names of a backup file row, and the MIME type strings. Callers refer to the data
 * through these names rather than literal strings.
 */
package com.unicom.wocloud.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public final class Backup {
	public static final String AUTHORITY = "com.unicom.wocloud.providers.BackupProvider";

	 /**
	 * 备份文件信息
	 * 包括名称、大小、modifyTime等基本信息
	 */
	 public static final class Backups implements BaseColumns {
		 public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/backups");
		 
		 public static final String NAME = "name";
		 /**
		  * This "id" column is separate from BaseColumns._ID, which is "_id".
		  */
		 public static final String ID = "id";
		 public static final String PATH = "path";
		 public static final String DEVICEID = "deviceid";// DEVICEID
		 public static final String USERNAME = "username";// USERNAME
		 public static final String MODIFICATIONDATE = "modificationdate";// MODIFICATIONDATE
		 public static final String CREATIONDATE = "creationdate";// CREATIONDATE
		 public static final String DATE = "date";// DATE
		 public static final String SIZE = "size";// SIZE
		 public static final String FLAG = "flag";// FLAG
		 /**
		  * The constant is FOLDORID, but the column string is "folderid".
		  */
		 public static final String FOLDORID = "folderid";// Folder
		 public static final String URL = "url";// URL
		 public static final String VIEWURL = "viewurl";// VIEWURL
		 public static final String CONTENTTYPE = "contenttype";
		 public static final String MEDIATYPE = "mediatype";
		 public static final String ISDELETE = "isdelete";
		 /**
		  * Sorts ascending on upper(sort_key), so letter case does not change the order.
		  */
		 public static final String DEFAULT_SORT_ORDER = "upper(sort_key) asc";
		 
		 public static final String UDSTATUS = "udstatus";
		 public static final String RECYCLEID = "recycleid";
		 
		 /**
		  * This and ENCRYPTSTATUS use camel-case column strings, unlike the lower-case columns
		  * above.
		  */
		 public static final String UPLOADSTATUS = "uploadStatus"; // recode upload status
		 
		 public static final String ENCRYPTSTATUS="encryptStatus"; //encrypt status 
		 
		 public static final Uri UPDATE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/updatebackups");
		 
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/com.wocloud.backups";
		 public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/com.wocloud.backups";
	 }
	 

}

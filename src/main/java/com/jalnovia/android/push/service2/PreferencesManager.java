/*
 * Key-value preference store backed by a SQLite table under an external Documents directory, with
 * an in-memory cache in front. Reads go through queryPreference, which checks the cache before the
 * table; writes go through storePreference, which updates the cache and writes the row only when
 * the value changed. Client ids, package names and the app key list are stored encoded with
 * CodecUtils under keys built from the app key. If the database cannot be opened, values live only
 * in the cache.
 */
package com.jalnovia.android.push.service2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.util.CodecUtils;
import com.jalnovia.android.util.ObjectUtils;
import com.jalnovia.android.common.util.SqlUtils;
import com.jalnovia.android.util.StreamUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Preference Manager */

public class PreferencesManager {
	private static PreferencesManager instance;
	
	/**
	 * Stays null when opening fails; every database step checks it first.
	 */
	private SQLiteDatabase database;
	private Map cache = new HashMap();
	private Set appKeys = new HashSet();
	/**
	 * Read by PreferencesDatabaseHelper's constructor, so it must be set before the helper is
	 * built.
	 */
	String dbPath;
	
	private PreferencesManager(Context context){
		try {
			File base = PushActions.getExternalFilesDir("Documents");
			dbPath = base.getAbsolutePath()+"/wopush.db";
			PreferencesDatabaseHelper helper = new PreferencesDatabaseHelper(this,context);
			database = helper.getWritableDatabase();
			// Runs after the database is open so the stored app key list can be read back.
			loadAppKeys(this.appKeys);
		} catch (Throwable  e) {
			Logger.w("ServicePreferences", "Open preferences file failed, %s", e.getMessage());
		}		
	}
	
	public static PreferencesManager getInstance(Context context){
		if(instance==null){
			synchronized(PreferencesManager.class){
				if(instance==null){
					instance = new PreferencesManager(context);
				}
			}
		}
		return instance;
	}	
	
	/**
	 * Decodes the stored text, splits on "|" and keeps only entries of exactly 24 characters;
	 * shorter or longer entries are dropped silently.
	 */
	private void loadAppKeys(Set appKeys){
		String key = "__APP_KEY_LIST";
		String value = this.getPreference(key, "");
		value = CodecUtils.decode(value);
		String[] vals = value.split("\\|");
		for(String ak : vals){
			if(!StringUtils2.isEmpty(ak) && ak.length()==24){
				appKeys.add(ak);
			}
		}		
	}
	
	/**
	 * Each non-empty key is followed by "|", so the text ends with a separator, which split in
	 * loadAppKeys drops as a trailing empty string.
	 */
	private void saveAppKeys(Set appKeys){
		StringBuilder builder = new StringBuilder();
		Iterator iters = appKeys.iterator();
		while(iters.hasNext()){
			String appKey = (String)iters.next();
			if(!StringUtils2.isEmpty(appKey)){
				builder.append(appKey);
				builder.append("|");
			}
		}		
		String key = "__APP_KEY_LIST";
		String value = builder.toString();
		value = CodecUtils.encode(value);
		this.putPreference(key, value);
	}	
	
	/**
	 * A cache miss queries the table; only non-null results are cached, so an absent key reaches
	 * the database on every call.
	 */
	private synchronized String queryPreference(String key){
		String value = (String) cache.get(key);
		if (value == null) {
			if (this.database != null) {
				Cursor cursor = null;
				try {					
					// The key is escaped and inlined in quotes, while storePreference binds the
					// value as a parameter.
					cursor = this.database.rawQuery(String.format("SELECT value from %s WHERE key='%s'",
							"preferences", SqlUtils.escape(key)), null);						
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						value = cursor.getString(0);
					}
				} catch (Exception e) {
					Logger.w("ServicePreferences", "Get preference from persistent file failed, (key=%s)", key);
				} finally{
					StreamUtils.close(cursor);
				}
			}
			if (value != null) {
				cache.put(key, value);
			}
		}
		return value;		
	}
	
	private synchronized void storePreference(String key, String value){
		// cache.put returns the old value, and the database write is skipped when it equals the
		// new one; the cache keeps the new value even if the write fails.
		String preValue = (String) cache.put(key, value);
		if (preValue == null	|| !preValue.equals(value)) {
			if (this.database != null) {
				try {
					this.database.execSQL(String.format("INSERT OR REPLACE INTO %s(key, value) VALUES('%s', ?)",
							"preferences",SqlUtils.escape(key)), new Object[]{value});
				} catch (Exception e) {
					Logger.w("ServicePreferences", "Put preference to persistent file failed, (key=%s)", key);
				}
			}
		}		
	}
	
	public int getIntPreference(String key, int def) {
		String value = this.queryPreference(key);
		// A stored value that is not an integer makes Integer.parseInt throw NumberFormatException
		// to the caller.
		return value != null ? Integer.parseInt(value) : def;
	}

	public String getClientId(String appKey, String defValue) {
		String value = this.getPreference(appKey+"-clientId", null);
		value = value!=null?CodecUtils.decode(value):defValue;
		return value;
	}

	/**
	 * Returns the live set, so changes made through it are not saved; addAppKey is the path that
	 * persists.
	 */
	public Set<String> getAppKeys() {
		return this.appKeys;
	}

	public void removeClientId(String appKey) {
		this.removePreference(appKey+"-clientId");
	}
	
	public void removePackageName(String appKey) {
		this.removePreference(appKey+"-packageName");
	}	

	public void putIntPreference(String key, int value) {
		this.storePreference(key, String.valueOf(value));
	}
	
	public void putClientId(String appKey, String clientId) {
		this.putPreference(appKey+"-clientId", CodecUtils.encode(clientId));	
	}

	public String getPackageName(String appKey, String defValue) {
		String packageName = this.getPreference(appKey+"-packageName", null);
		return packageName!=null?CodecUtils.decode(packageName):defValue;
	}

	public void addAppKey(String appKey) {
		if(!this.appKeys.contains(appKey)){
			this.appKeys.add(appKey);
			this.saveAppKeys(this.appKeys);
		}
	}

	public synchronized void removePreference(String key){
		cache.remove(key);
		if (this.database != null) {
			try {
				this.database.execSQL(String.format("DELETE FROM %s WHERE key='%s'", 
						"preferences",SqlUtils.escape(key)));
			} catch (Exception e) {
				Logger.w("ServicePreferences", "Remove preference from persistent file failed, (key=%s)", key);
			}
		}
	}
	
	public void putPackageName(String appKey, String packageName) {
		// Empty package names are ignored, leaving any stored value in place.
		if(!StringUtils2.isEmpty(packageName)){
			this.putPreference(appKey+"-packageName", CodecUtils.encode(packageName));
		}
	}

	public String getPreference(String key, String defValue) {
		String value = this.queryPreference(key);
		return ObjectUtils.firstNonNull(value, defValue);
	}

	public void putPreference(String key, String value) {
		this.storePreference(key, value);		
	}	
}

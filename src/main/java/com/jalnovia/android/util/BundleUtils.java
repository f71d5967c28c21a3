/*
 * Reads typed values from nested Bundles by dotted path, and builds Bundles from JSON objects or
 * key/value argument lists. Every typed getter goes through getValue and then casts, so a stored
 * value of another type throws ClassCastException. The builders reject types a Bundle cannot hold
 * with IllegalArgumentException.
 */
package com.jalnovia.android.util;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundleUtils {

	public static int getInt(Bundle bundle, String key, int defValue) {
		// The default is boxed and read back through Number, so a stored Long or Double also
		// converts, narrowed to int.
		return ((Number)getValue(bundle, key, defValue)).intValue();
	}

	public static long getLong(Bundle bundle, String key, long defValue) {
		return ((Number)getValue(bundle, key, defValue)).longValue();
	}

	public static Bundle getBundle(Bundle bundle, String key, Bundle defValue) {
		return (Bundle)getValue(bundle, key, defValue);
	}

	public static String getString(Bundle bundle, String key, String defValue) {
		Object value = getValue(bundle, key, defValue);
		// A found value of any type becomes text through toString, e.g. a stored int 5 gives "5";
		// null comes back only when the default is null.
		return value != null ? value.toString() : null;
	}

	public static boolean getBoolean(Bundle bundle, String key, boolean defValue) {
		return (Boolean)getValue(bundle, key, defValue);
	}

	public static String[] getStringArray(Bundle bundle, String key, String[] defValue) {
		return (String[])getValue(bundle, key, defValue);
	}

	public static Object getValue(Bundle bundle, String key, Object defValue) {
		Object result = bundle;

		// The key is split on literal dots. For example, "user.name" reads bundle.get("user") as a
		// Bundle and then "name" from it, so a key that itself contains a dot cannot be reached.
		// bundle must be non-null, and each non-final segment must hold a Bundle, or the cast
		// throws.
		String[] path = key.split("\\.");
		for (int i = 0; i < path.length; i++) {
			result = ((Bundle)result).get(path[i]);
			if (result == null) {
				// The default replaces a missing value at any depth, not only at the last segment.
				result = defValue;
				break;
			}
		}

		return result;
	}

	public static Bundle fromJson(JSONObject json) throws JSONException {
		Bundle result = new Bundle();
		putJson(result, json);

		return result;
	}

	public static void putJson(Bundle result, JSONObject json) throws JSONException {
		for (Iterator iter = json.keys(); iter.hasNext();) {
			String key = (String)iter.next();
			// Each JSON value is copied under the same key with the matching Bundle type;
			// JSONObject.NULL and any other type reach the final IllegalArgumentException.
			Object value = json.get(key);
			if (value instanceof String) {
				result.putString(key, (String)value);
			} else if (value instanceof Integer) {
				result.putInt(key, ((Integer)value).intValue());
			} else if (value instanceof Long) {
				result.putLong(key, ((Long)value).longValue());
			} else if (value instanceof Double) {
				result.putDouble(key, ((Double)value).doubleValue());
			} else if (value instanceof Float) {
				result.putFloat(key, ((Float)value).floatValue());
			} else if (value instanceof Boolean) {
				result.putBoolean(key, ((Boolean)value).booleanValue());
			} else if (value instanceof JSONObject) {
				// Nested objects become nested Bundles, so {"a":{"b":1}} can be read back with
				// getValue as "a.b".
				result.putBundle(key, fromJson((JSONObject)value));
			} else if (value instanceof JSONArray) {
				int size = ((JSONArray)value).length();
				// An empty array leaves no entry for its key, so later reads of it return the
				// caller's default.
				if (size == 0) {
					// 数组为空
					continue;
				}
 
				// The first element decides the array type and every later element is cast to it,
				// so ["x", 1] throws ClassCastException. An array of objects or arrays reaches the
				// IllegalArgumentException below.
				Object realValue = ((JSONArray)value).get(0);
				if (realValue instanceof String) {
					String[] strValue = new String[size];
					for (int i = 0; i < size; i++) {
						strValue[i] = (String)((JSONArray)value).get(i);
					}
					result.putStringArray(key, strValue);
				} else if (realValue instanceof Integer) {
					int[] intValue = new int[size];
					for (int i = 0; i < size; i++) {
						intValue[i] = (Integer)((JSONArray)value).get(i);
					}
					result.putIntArray(key, intValue);
				} else if (realValue instanceof Long) {
					long[] longValue = new long[size];
					for (int i = 0; i < size; i++) {
						longValue[i] = (Long)((JSONArray)value).get(i);
					}
					result.putLongArray(key, longValue);
				} else if (realValue instanceof Double) {
					double[] doubleValue = new double[size];
					for (int i = 0; i < size; i++) {
						doubleValue[i] = (Double)((JSONArray)value).get(i);
					}
					result.putDoubleArray(key, doubleValue);
				} else if (realValue instanceof Boolean) {
					boolean[] boolValue = new boolean[size];
					for (int i = 0; i < size; i++) {
						boolValue[i] = (Boolean)((JSONArray)value).get(i);
					}
					result.putBooleanArray(key, boolValue);
				} else if (realValue instanceof Float) {
					float[] floatValue = new float[size];
					for (int i = 0; i < size; i++) {
						floatValue[i] = (Float)((JSONArray)value).get(i);
					}
					result.putFloatArray(key, floatValue);
				} else {
					throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
				}
			} else {
				throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
			}
		}
	}

	public static Bundle of(Object... objs) {
		Bundle bundle = new Bundle();
		// Arguments are read as key, value pairs and keys go through toString; an odd trailing
		// element is ignored, e.g. five arguments give two entries.
		int objSize = objs.length / 2;
		for (int i = 0; i < objSize; i++) {
			String key = objs[(2 * i)].toString();
			Object value = objs[(2 * i + 1)];

			// A null value is skipped, leaving its key absent.
			if (value != null) {
				if ((value instanceof String)) {
					bundle.putString(key, (String)value);
				} else if ((value instanceof Integer)) {
					bundle.putInt(key, ((Integer)value).intValue());
				} else if ((value instanceof Long)) {
					bundle.putLong(key, ((Long)value).longValue());
				} else if ((value instanceof Double)) {
					bundle.putDouble(key, ((Double)value).doubleValue());
				} else if ((value instanceof Float)) {
					bundle.putFloat(key, ((Float)value).floatValue());
				} else if ((value instanceof Boolean)) {
					bundle.putBoolean(key, ((Boolean)value).booleanValue());
				} else if ((value instanceof Bundle)) {
					bundle.putBundle(key, (Bundle)value);
				} else {
					throw new IllegalArgumentException("Invalid value type " + value.getClass() + " to Bundle");
				}
			}
		}
		return bundle;
	}

}

/*
 * Turns an object into a JSON object string by reflection over the fields its runtime class
 * declares, skipping serialVersionUID. ArrayList fields become JSON arrays in which KInfo elements
 * are expanded into objects of all their declared fields and other elements are put unchanged; any
 * exception is logged and null is returned.
 */
package com.sdk.base.framework.utils.format;

import com.welverex.sdk.base.framework.bean.KInfo;
import com.sdk.base.framework.config.FrameworkConfig;
import com.sdk.base.framework.utils.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON序列化工具类
 * 
 */
public class JsonSerializer {

	private static final String TAG = JsonSerializer.class.getName();
	
	private static final boolean debug = FrameworkConfig.isDebug;
	
	/**
	 * 将Java对象转为JSON格式串
	 * 
	 * @param data Java对象
	 * @return JSON字符串。如果解析失败，返回null
	 */
	@SuppressWarnings("rawtypes")
	public static String toJson(Object data) {

		String result = null;
		try {

			Field[] fields = Class.forName(data.getClass().getName())
					.getDeclaredFields();
			JSONObject object = new JSONObject();
			for (int index = 0; index < fields.length; index++) {
				Field f = fields[index];
				f.setAccessible(true);
				String field = f.getName();
				if ("serialVersionUID".equals(field)) {
					continue;
				}
				Object value = f.get(data);
				// Only fields whose declared type is exactly ArrayList match here; a field typed
				// as List or as an ArrayList subclass goes through the plain branch below.
				if (f.getType().equals(ArrayList.class)) {
					JSONArray array = new JSONArray();
					ArrayList list = (ArrayList) value;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Object lo = list.get(i);
							// A null element throws here, and the outer catch turns that into a
							// null result for the whole object.
							Class clz = lo.getClass();
							if (clz.equals(KInfo.class)) {
								Field[] lo_fields = clz.getDeclaredFields();
								JSONObject lo_object = new JSONObject();
								for (int j = 0; j < lo_fields.length; j++) {
									Field lo_f = lo_fields[j];
									lo_f.setAccessible(true);
									lo_object.put(lo_f.getName(), lo_f.get(lo));
								}
								array.put(lo_object);
							} else {
								array.put(lo);
							}
						}
					}
					object.put(field, array);
				} else {
					object.put(field, value);
				}
			}
			result = object.toString();
		} catch (Exception e) {
			LogUtils.error(TAG, e.getMessage(), debug);
		}

		return result;
	}

}

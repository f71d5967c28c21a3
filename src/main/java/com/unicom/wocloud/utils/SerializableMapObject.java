package com.unicom.wocloud.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries the print module's callback values (Object keys) in an Intent's extras to the picture
 * picker.
 */
public class SerializableMapObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys and values must all be serializable, or writing the Intent extras fails.
	 */
	private Map<Object, Object> map;

	public Map<Object, Object> getMap() {
		return map;
	}

	public void setMap(Map<Object, Object> map) {
		this.map = map;
	}
}

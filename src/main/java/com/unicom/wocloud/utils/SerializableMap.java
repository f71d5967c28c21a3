package com.unicom.wocloud.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries an order's fields (String keys) in an Intent's extras, e.g. from the print module's pay
 * request to the pay screen.
 */
public class SerializableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value must itself be serializable, or writing the Intent extras fails.
	 */
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}

	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}

/*
 * Bundles two Integer-keyed maps into one Serializable object. The setters store the caller's map
 * references and the getters hand the same references back.
 */
package com.brivara.digitalprint.utils;

import com.brivara.digitalprint.bean.PhotoBookBookPageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * Carries the photo book's page image paths and chosen page templates through an Intent.
 */
public class SeralizableMap implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this object succeeds only if the assigned Map implementation and its contents
	 * are serializable too. ArrayList is; the Map type is whatever the caller passes in.
	 */
	private Map<Integer, ArrayList<String>> map;
	private Map<Integer, PhotoBookBookPageBean> real_bookPage_map;

	public Map<Integer, ArrayList<String>> getMap() {
		return map;
	}

	public void setMap(Map<Integer, ArrayList<String>> map) {
		this.map = map;
	}

	public Map<Integer, PhotoBookBookPageBean> getReal_bookPage_map() {
		return real_bookPage_map;
	}

	public void setReal_bookPage_map(Map<Integer, PhotoBookBookPageBean> real_bookPage_map) {
		this.real_bookPage_map = real_bookPage_map;
	}
}

package com.jalnovia.android.util;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	/**
	 * Arguments are read as key, value pairs. With an odd count the last key is dropped, so
	 * mapOf("a", 1, "b") gives {a=1}.
	 */
	public static Map mapOf(Object... args) {
		Map map = new HashMap();
		for (int i = 0; i < args.length / 2; i++) {
			map.put(args[i * 2], args[i * 2 + 1]);
		}
		return map;
	}

	/**
	 * Same as mapOf, typed for the caller; the map is a mutable HashMap.
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> of(Object... args) {
		return mapOf(args);
	}
}

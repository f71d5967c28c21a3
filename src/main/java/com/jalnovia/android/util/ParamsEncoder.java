/*
 * Builds a form-encoded query string from a map.
 */
package com.jalnovia.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class ParamsEncoder {

	public static String buildQuery(Map params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();

		for (String key : (Set<String>) params.keySet()) {
			query.append("&").append(URLEncoder.encode(key, "UTF-8"));
			query.append("=").append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
		}

		// Each key and value is URL-encoded as UTF-8 behind an "&", and substring(1) drops the
		// first one: {a="x y", b=2} gives "a=x+y&b=2" in the map's order. Values must be non-null.
		return query.toString().substring(1);
	}

}

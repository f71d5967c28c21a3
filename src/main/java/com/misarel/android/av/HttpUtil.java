/*
 * HTTP helpers for form-encoded POSTs, a raw-body POST and a GET. Failures and non-200 statuses
 * come back as null instead of an exception, except in the raw-body post, which lets IOExceptions
 * propagate. The form overloads share one Apache HttpClient setup: 15-second connection and socket
 * timeouts, a 512-byte socket buffer and redirect following, with the map entries sent as UTF-8
 * name/value pairs.
 */
package com.misarel.android.av;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Form POST using the 15000/15000/512 settings and returning the response body as a string, or
	 * null.
	 */
	public static String post(String sUri, Map<String, String> maps) {
		return post(sUri, maps, 15000, 15000, 512);
	}

	/**
	 * Sends data as the UTF-8 request body. On status 200 it joins the response lines with "\r\n",
	 * including after the last line, and decodes them with the default charset; any other status
	 * returns null.
	 */
	public static String post(String httpUrl, String data) throws IOException {
		
		URL url = new URL(httpUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(data.getBytes("utf8"));
		out.flush();
		out.close();

		String sTotalString = "";
		int state = connection.getResponseCode();
		if (state == 200) {
			InputStream l_urlStream = connection.getInputStream();
			BufferedReader l_reader = new BufferedReader(new InputStreamReader(
					l_urlStream));

			while (true) {
				String sCurrentLine = l_reader.readLine();
				if (sCurrentLine == null)
					break;
				sTotalString += sCurrentLine + "\r\n";
			}
		}else{
			return null;
		}
		return sTotalString;
	}

	/**
	 * A null map sends an empty form. A status other than 200 or any exception gives null; on 200
	 * the entity body is returned as a string.
	 */
	public static String post(String sUri, Map<String, String> maps,
			int conntimeout, int readout, int bufferSize) {
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpConnectionParams.setSocketBufferSize(params, 512);
			HttpClientParams.setRedirecting(params, true);
			HttpClient httpClient = new DefaultHttpClient(params);

			HttpPost request = new HttpPost(sUri);

			List<BasicNameValuePair> paramss = new ArrayList<BasicNameValuePair>();
			if (maps != null) {
				for (Map.Entry<String, String> entrys : maps.entrySet()) {
					paramss.add(new BasicNameValuePair(entrys.getKey(), entrys
							.getValue()));
				}
			}
			request.setEntity(new UrlEncodedFormEntity(paramss, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				return EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns the live response content stream on status 200, and the caller must read and close
	 * it; other statuses or errors give null.
	 */
	public static InputStream postByData(String sUri, Map<String, String> maps,
			int conntimeout, int readout, int bufferSize) {

		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpConnectionParams.setSocketBufferSize(params, 512);
			HttpClientParams.setRedirecting(params, true);
			HttpClient httpClient = new DefaultHttpClient(params);

			HttpPost request = new HttpPost(sUri);

			List<BasicNameValuePair> paramss = new ArrayList<BasicNameValuePair>();
			if (maps != null) {
				for (Map.Entry<String, String> entrys : maps.entrySet()) {
					paramss.add(new BasicNameValuePair(entrys.getKey(), entrys
							.getValue()));
				}
			}
			request.setEntity(new UrlEncodedFormEntity(paramss, "UTF-8"));

			HttpResponse httpResponse = httpClient.execute(request);
			return httpResponse.getStatusLine().getStatusCode() == 200 ? httpResponse
					.getEntity().getContent()
					: null;
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Pairs keys[i] with values[i], so values must be at least as long as keys. A duplicate key
	 * keeps its last value, and the HashMap does not keep field order.
	 */
	public static String post(String sUri, String[] keys, String[] values,
			int conntimeout, int readout, int bufferSize) {
		Map<String, String> maps = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			maps.put(keys[i], values[i]);

		}
		return post(sUri, maps, conntimeout, readout, bufferSize);
	}

	/**
	 * Sets only a 15-second connect timeout; on 200 it returns the body stream for the caller to
	 * close, otherwise null, with exceptions printed.
	 */
	public static InputStream get(String sUri) {
		try {
			URL url = new URL(sUri);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			if (conn.getResponseCode() == 200) {
				return conn.getInputStream();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return null;
	}
}

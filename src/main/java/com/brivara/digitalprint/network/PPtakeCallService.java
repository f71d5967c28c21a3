package com.brivara.digitalprint.network;

import android.os.Handler;
import android.os.Looper;

import com.brivara.digitalprint.interfaces.OnGetTokenListener;
import com.brivara.digitalprint.manager.PPtakeManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Calls the print server's one servlet, {@code <server>/print/HttpReq}, where the server address
 * is the setting read by PPtakeManager.getServerUrl(). A request is the SMPM envelope
 * {@code <SMPM><MessageType>XxxReq</MessageType><MessageContent>..</MessageContent>
 * <MessageTimestamp>yyyyMMddHHmmss</MessageTimestamp></SMPM>} whose content is the URL-encoded
 * {@code <XxxReq><Key>value</Key>...</XxxReq>}, one element per key of the JSON object (objects
 * and arrays as JSON text); the answer comes back in the same envelope (bean/response).
 */
public class PPtakeCallService extends CallService {

	public static final String SERVLET = "/print/HttpReq";

	public PPtakeCallService(CallServiceListener listener) {
		super(listener);
	}

	/**
	 * The servlet's address, {@code <print server>/print/HttpReq}, or "" while no print server is
	 * set. Template pictures are under the same folder: replace "HttpReq" by their path.
	 */
	public static String getServletUrl() {
		String server = PPtakeManager.getInstance().getServerUrl();
		if (server.length() == 0) {
			return "";
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + SERVLET;
	}

	/** The servlet address for url "" (every caller's), else url itself. */
	private String getServiceUrl(String url) {
		if (url != null && url.length() > 0) {
			return url;
		}
		return getServletUrl();
	}

	public int callOAService(String url, String msgType, JSONObject content) {
		String serviceUrl = getServiceUrl(url);
		if (serviceUrl.length() == 0) {
			// The listener still gets a CallData with responseCode 0 and this errorMsg, after the
			// returned id.
			return fail("未设置冲印服务器地址");
		}
		try {
			return post(serviceUrl, "text/xml; charset=UTF-8",
					buildRequest(msgType, content).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this is never reached in practice.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Uploads one picture as multipart/form-data to the same servlet: the text fields productid
	 * and userid and the file field imageInfo (the JPEG bytes of a ByteArrayOutputStream). The
	 * server answers plain JSON with PhotoID and PhotoURL.
	 */
	public int callOAMutipartService(String url, JSONObject content) {
		String serviceUrl = getServiceUrl(url);
		if (serviceUrl.length() == 0) {
			return fail("未设置冲印服务器地址");
		}
		// The time makes the boundary unlikely to occur inside the picture bytes.
		String boundary = "----PPtakeBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			Iterator<String> keys = content.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = content.opt(key);
				body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				// Only a ByteArrayOutputStream becomes a file part, named "<key>.jpg". Every other
				// value is sent as its toString text, and a JSON null as "null".
				if (value instanceof ByteArrayOutputStream) {
					body.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key
							+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					((ByteArrayOutputStream) value).writeTo(body);
				} else {
					body.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value)
							.getBytes("UTF-8"));
				}
				// Each part ends with CRLF before the next boundary line; the final "--boundary--"
				// closes the body.
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return post(serviceUrl, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	/**
	 * Hands the cloud download token that the host gave on entry (PPtakeManager) to the listener
	 * on the main thread; "" when the user is not the one who entered or no token was given.
	 */
	public void getToken(String userId, final OnGetTokenListener listener) {
		PPtakeManager manager = PPtakeManager.getInstance();
		// A null userId or a different user gets "", so no token passes from one user to another.
		final String token = userId != null && userId.equals(manager.getUserID()) ? manager.getToken() : "";
		// Posted even on the main thread, so the listener runs after getToken has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.getToken(token);
			}
		});
	}

	static String buildRequest(String msgType, JSONObject content) {
		StringBuilder inner = new StringBuilder();
		inner.append('<').append(msgType).append('>');
		Iterator<String> keys = content.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Only &, < and > are escaped, enough for element text. Keys go in unescaped, so they
			// must be valid element names. {"A":"x&y"} gives <A>x&amp;y</A>.
			inner.append('<').append(key).append('>').append(escape(String.valueOf(content.opt(key))))
					.append("</").append(key).append('>');
		}
		inner.append("</").append(msgType).append('>');
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
		try {
			// The whole inner XML is URL-encoded into MessageContent, with spaces as '+'.
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SMPM><MessageType>" + msgType
					+ "</MessageType><MessageContent>" + URLEncoder.encode(inner.toString(), "UTF-8")
					+ "</MessageContent><MessageTimestamp>" + timestamp + "</MessageTimestamp></SMPM>";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
